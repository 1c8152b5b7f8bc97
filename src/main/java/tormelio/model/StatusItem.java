/*
 * Serializable holder of a title, image URL and count, with public fields set by the constructor.
 */
package tormelio.model;

import java.io.Serializable;

public class StatusItem implements Serializable {

    public String title;
    public String imageUrl;
    public int count;

    public StatusItem(String title, String imageUrl, int count) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.count = count;
    }
}
