/*
 * Plain holder for a page's title, address and icon address.
 */
package com.smart.video.downloader.pro.model;

public class UrlInfo {
    public String title;
    public String url;
    public String iconUrl;
}
