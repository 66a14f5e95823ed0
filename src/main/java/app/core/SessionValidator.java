package app.core;

/** Checks a kept login session against the account server (DispatchTask 11, on the account worker). */
public interface SessionValidator {
    /** Loads the profile for credentials (blocking) and posts the result (or its failure) to the main thread. */
    void validateSession(Object credentials);
}
