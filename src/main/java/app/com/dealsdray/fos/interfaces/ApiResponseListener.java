/*
 * Callback contract for a request outcome: success text or error text, each tagged with the
 * caller's int id.
 */
package app.com.dealsdray.fos.interfaces;

public interface ApiResponseListener {
   void onResponse(String response,int id);

   void onError(String error,int id);
}
