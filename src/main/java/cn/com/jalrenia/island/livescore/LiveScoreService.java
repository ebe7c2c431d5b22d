/*
 * Downloads the live score page with Jsoup on a new thread and reports to the handler by message
 * code. Code 1 carries a map of parsed entries, the action and a page count of "0"; code 2 means
 * no row qualified; code 3 means an exception; code 4 means pageNo was above zero or the document
 * was null. Entries come from li.ftb-lier-base rows under the element with id "app".
 */
package cn.com.jalrenia.island.livescore;

import android.content.Context;
import android.os.Handler;

import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LiveScoreService {
	Context context;
	Handler handler;

	/**
	 * Each result is posted to this handler, so it is handled on that handler's thread.
	 */
	public LiveScoreService(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void getLiveScoreFromNet(final String type, final int pageNo,
									final String action) {
		new Thread() {
			public void run() {
				try {
					// The same page is fetched whatever type and pageNo are.
					Document doc = Jsoup.connect(Constant.LIVESCORE_URL + "/").timeout(30000).get();
					if (doc != null) {
						Element contentDiv = doc.getElementById("app");
						// A later page gets code 4 without parsing, after the page has already
						// downloaded.
						if (pageNo > 0) {// 下一页
							handler.sendEmptyMessage(4);
						} else {
							List<LiveScoreEntry> tList = new ArrayList<LiveScoreEntry>();
							Elements livescorelia = contentDiv.select("li.ftb-lier-base");
							for (Element livescorel : livescorelia) {
								Elements livescoreTemp = livescorel
										.getElementsByClass("score");
								// Rows without a score element are skipped. A missing field reads as
								// blank, so a row without a team is dropped below.
								if (livescoreTemp != null&& livescoreTemp.size() > 0) {
									// Score is the text of the first score element only. The other
									// fields join the text of every matching element with spaces.
									String score = livescoreTemp.first().text();
									String association = livescorel.getElementsByClass("com-name").text();
									String time = livescorel.getElementsByClass("matchstart-time").text();
									String homeTeam = livescorel.getElementsByClass("team-home").text();
									String guestTeam = livescorel.getElementsByClass("team-away").text();
									// attr takes the href of the first a.linkk that has one, or ""
									// if none does.
									String link = livescorel.select("a.linkk").attr("href");
									if(!T.isBlank(homeTeam)&&!T.isBlank(score)&&!T.isBlank(guestTeam)){
										LiveScoreEntry entry = new LiveScoreEntry();
										entry.setAssociation(association);
										entry.setTime(time);
										entry.setHomeTeam(homeTeam);
										entry.setGuestTeam(guestTeam);
										entry.setScore(score);
										// The href is treated as a path: "/m/1" becomes
										// LIVESCORE_URL + "/m/1".
										entry.setLink(Constant.LIVESCORE_URL + link);
										tList.add(entry);
									}
								}
							}
							if (tList.size() > 0) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("action", action);
								map.put("tList", tList);
								// The page count goes as the string "0", which LiveScore parses
								// with T.intValue.
								map.put("myPageCount", "" + 0);
								handler.sendMessage(handler.obtainMessage(1, map));
							}
							else if (tList.size() == 0) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(4);
							}
						}
					} else {
						handler.sendEmptyMessage(4);
					}
				} catch (Exception e) {
					// Network and parse failures and a missing "app" element all report code 3.
					handler.sendEmptyMessage(3);
				}
			}
		}.start();
	}
}
