package com.ss.android.wenda;

/**
 * Addresses of the question-and-answer server.
 */
public class WendaConstants {
    public static final String WENDA_HOST = "https://api.wenda.example";

    /** Questions similar to a title (POST title, api_param). */
    public static final String QUESTION_ASSOCIATION_URL = WENDA_HOST + "/wenda/v1/question/association/";

    /** A web page of the Q&A site: the page's name and its keyword. */
    public static final String PAGE_URL_FORMAT = WENDA_HOST + "/wenda/v1/page/%s/?keyword=%s";
}
