package cn.com.vellavia.nightvision.features.common;

/**
 * The failure that every callback passes; its description says what went wrong.
 */
public class BWError {

    private final String description;

    public BWError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
