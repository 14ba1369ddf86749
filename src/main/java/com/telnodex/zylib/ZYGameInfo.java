/*
 * Fastjson fills these public fields from each games entry; the strings start empty, so absent
 * keys read as empty text, and reward starts at 0.
 */
package com.telnodex.zylib;

/** One promoted game of getGameList: image addresses (page, circle button, triangle button, list row). */
public class ZYGameInfo
{
    public String zyno = "";
    public String img = "";
    public String button = "";
    public String triButton = "";
    public String listImg = "";
    public int reward;
    public String rewardId = "";
    public String downUrl = "";
}
