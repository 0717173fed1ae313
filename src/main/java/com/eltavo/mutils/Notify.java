package com.eltavo.mutils;

/** One notice from the maker's server. */
public class Notify {
    public String title;
    public String message;
    public String date;
    public String link;
}
