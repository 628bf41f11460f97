/*
 * Immutable value for one notification: the constructor sets the message, heading and two more
 * strings once, and only the message and heading can be read back through getters.
 */
package elvano.ayurveda;

/** One sent notification as the list shows it. */
public class NotificationEntity {

    private final String contents;
    private final String heading;
    private final String successful;
    private final String converted;

    public NotificationEntity(final String contents, final String heading, final String successful, final String converted) {
        this.contents = contents;
        this.heading = heading;
        this.successful = successful;
        this.converted = converted;
    }

    public String getContents() {
        return contents;
    }

    public String getHeading() {
        return heading;
    }
}
