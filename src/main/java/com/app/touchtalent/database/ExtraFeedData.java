/*
 * Holds one row of per-feed extras keyed by the feed's id: an editor's pick rank, a local feed
 * type and an exhibition link. DatabaseManager queries these rows by EditorsPickId or
 * FeedTypeLocal, then loads the Feed with the same id.
 */
package com.app.touchtalent.database;

public class ExtraFeedData {

    private long id;
    /**
     * A row whose value here is null fails the EditorsPickId >= 0 filter, so it never appears
     * among the editor's picks.
     */
    private Long editorsPickId;
    private Integer feedTypeLocal;
    private Long exhibitionId;

    public ExtraFeedData() {
    }

    public ExtraFeedData(long id) {
        this.id = id;
    }

    public ExtraFeedData(long id, Long editorsPickId, Integer feedTypeLocal, Long exhibitionId) {
        this.id = id;
        this.editorsPickId = editorsPickId;
        this.feedTypeLocal = feedTypeLocal;
        this.exhibitionId = exhibitionId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getEditorsPickId() {
        return editorsPickId;
    }

    public void setEditorsPickId(Long editorsPickId) {
        this.editorsPickId = editorsPickId;
    }

    public Integer getFeedTypeLocal() {
        return feedTypeLocal;
    }

    public void setFeedTypeLocal(Integer feedTypeLocal) {
        this.feedTypeLocal = feedTypeLocal;
    }

    public Long getExhibitionId() {
        return exhibitionId;
    }

    public void setExhibitionId(Long exhibitionId) {
        this.exhibitionId = exhibitionId;
    }
}
