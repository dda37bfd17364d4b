/*
 * Each constant carries the path of one server call in method, and callers put a host in front.
 * The two paths ending in a slash get an id or a returned path appended, e.g. API_DOWNLOAD_IMG
 * with id 12 gives /img/download/12.
 */
package com.garrenia.xuanwheel.https;

/**
 * Paths of the server calls, joined to the host by the caller or by HTTPClient.
 */
public enum APIs {
    API_LGOIN("/user/login"),
    API_SIGNUP("/user/signup"),
    /** Sends an SMS code to the phone number. */
    API_VERIFY("/user/verify"),
    API_CODE_RESET("/user/code/reset"),
    API_CODE_FOUNDBACK("/user/code/foundback"),
    API_VERSION("/app/version"),
    API_WELCOME("/app/welcome"),
    API_WEBIMGLIST("/img/list"),
    /** Followed by the picture id. */
    API_DOWNLOAD_IMG("/img/download/"),
    /** Followed by the path the version call returns, on the web site. */
    API_UPGRAGE("/upgrade/"),
    API_BUY("/buy"),
    API_SHARE("/img/upload"),
    API_FEEDBACK("/feedback");

    public final String method;

    APIs(String method) {
        this.method = method;
    }
}
