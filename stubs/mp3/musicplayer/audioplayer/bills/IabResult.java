package mp3.musicplayer.audioplayer.bills;

/** Stand-in billing result (see IabHelper): a store response code and its message; 0 is success. */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // The store's IabResult appends the response's description to the message; this stub keeps
        // the message as given.
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
