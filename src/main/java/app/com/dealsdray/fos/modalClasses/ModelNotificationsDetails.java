/*
 * Holds one notification's id, heading, description, image reference, date and comment as strings.
 * The entry also carries an int id and an optional Bitmap that no constructor sets; they are
 * filled only through their setters. A caller can build it empty and use setters, or pass the six
 * string fields at once. Nothing is checked or converted, so the date and image stay as the text
 * given.
 */
package app.com.dealsdray.fos.modalClasses;

import android.graphics.Bitmap;

public class ModelNotificationsDetails {


    private String notification_Id;
    private String notification_description;
    private String notification_Heading;
    private String noti_image;
    private String noti_Date;

    /**
     * Leaves every string and the Bitmap null and notiUnique_Id at 0.
     */
    public ModelNotificationsDetails() {
    }

    /**
     * Sets the six string fields in the order given; notiUnique_Id stays 0 and bitmap stays null
     * until their setters run.
     */
    public ModelNotificationsDetails(String notification_Id, String notification_description, String notification_Heading, String noti_image, String noti_Date, String commentStr) {
        this.notification_Id = notification_Id;
        this.notification_description = notification_description;
        this.notification_Heading = notification_Heading;
        this.noti_image = noti_image;
        this.noti_Date = noti_Date;
        this.commentStr = commentStr;
    }

    private String commentStr;

    public String getCommentStr() {
        return commentStr;
    }

    public void setCommentStr(String commentStr) {
        this.commentStr = commentStr;
    }

    /**
     * Separate int id kept apart from the string notification_Id; it defaults to 0 when never set.
     */
    private int notiUnique_Id;

    /**
     * In-memory image, not built from noti_image here; getBitmap returns null until setBitmap is
     * called.
     */
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    public String getNoti_Date() {
        return noti_Date;
    }

    public void setNoti_Date(String noti_Date) {
        this.noti_Date = noti_Date;
    }
    public int getNotiUnique_Id() {
        return notiUnique_Id;
    }

    public void setNotiUnique_Id(int notiUnique_Id) {
        this.notiUnique_Id = notiUnique_Id;
    }

    public String getNotification_Id() {
        return notification_Id;
    }

    public void setNotification_Id(String notification_Id) {
        this.notification_Id = notification_Id;
    }

    public String getNotification_description() {
        return notification_description;
    }

    public void setNotification_description(String notification_description) {
        this.notification_description = notification_description;
    }

    public String getNotification_Heading() {
        return notification_Heading;
    }

    public void setNotification_Heading(String notification_Heading) {
        this.notification_Heading = notification_Heading;
    }

    public String getNoti_image() {
        return noti_image;
    }

    public void setNoti_image(String noti_image) {
        this.noti_image = noti_image;
    }

}
