/*
 * Stand-in for com.firebase:firebase-jobdispatcher, which no registry here serves.
 * The app only declares a field of this type (LoginActivity.mDispatcher) and never uses it;
 * its background jobs run on WorkManager.
 */
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
}
