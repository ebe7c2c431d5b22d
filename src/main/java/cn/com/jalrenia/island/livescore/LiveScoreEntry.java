/*
 * A mutable bean that the list code fills field by field through setters; any field never set
 * stays null. Nothing in the class ever assigns status, so getStatus always returns null.
 */
package cn.com.jalrenia.island.livescore;

/** One match row of the live-score list; status is shown but the list page gives none. */
public class LiveScoreEntry {
    private String association;
    private String time;
    /**
     * This field has no setter and no other assignment, so it keeps its default null.
     */
    private String status;
    private String homeTeam;
    /**
     * The score is kept as one string, exactly as given; it is not split into home and guest
     * numbers here.
     */
    private String score;
    private String guestTeam;
    /**
     * The link is stored as given, with no check of its form.
     */
    private String link;

    public String getAssociation() {
        return association;
    }

    public void setAssociation(String association) {
        this.association = association;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getGuestTeam() {
        return guestTeam;
    }

    public void setGuestTeam(String guestTeam) {
        this.guestTeam = guestTeam;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
