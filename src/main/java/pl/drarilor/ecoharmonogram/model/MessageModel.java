package pl.drarilor.ecoharmonogram.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A push message kept in the inbox; its date is the moment it was received.
 */
public class MessageModel implements Serializable {

    /**
     * Messages are stored serialized; changing this id makes stored inboxes unreadable.
     */
    static final long serialVersionUID = 3319512670216093517L;
    private String title;
    private String message;
    private String id;
    private Date date;

    public MessageModel(String title, String message, String id) {
        this.title = title;
        this.message = message;
        this.id = id;
        // The date is the local time of construction, not a time sent with the message.
        this.date = new Date();
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }


    public Date getDate() {
        return date;
    }
}
