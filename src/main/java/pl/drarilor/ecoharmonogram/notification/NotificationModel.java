/*
 * A serializable holder for one scheduled notification: its title, message and the formatted date
 * it is meant for. The fields are set only through the full constructor, so the no-arg constructor
 * leaves all three null.
 */
package pl.drarilor.ecoharmonogram.notification;

import java.io.Serializable;

public class NotificationModel implements Serializable{

    /**
     * A fixed id lets stored instances deserialize while the fields stay compatible.
     */
    static final long serialVersionUID = 549978423457889071L;

    private String title;
    private String message;
    private String dateOnNotification;

    public NotificationModel() {
    }

    public NotificationModel(String title, String message, String dateOnNotification) {
        this.title = title;
        this.message = message;
        this.dateOnNotification = dateOnNotification;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDateOnNotification() {
        return dateOnNotification;
    }
}
