/*
 * Carries one feed entry: counts, author display data, reference keys and a raw Content string.
 * Most members are plain accessors. getBlog is the one place that interprets data: it parses
 * Content as JSON into a Blog through Gson, wrapped by NBSGsonInstrumentation. Content therefore
 * serves two roles, raw text through getContent and a structured blog through getBlog, and
 * setContent feeds both.
 */
package com.rennotia.healthcenter.net.bean.health.model;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.util.ArrayList;

public class Feed extends BaseObject {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * an InvalidClassException.
     */
    private static final long serialVersionUID = -3122789278072957961L;

    private String AvatarCode;
    private String AvatarKey;
    private String AvatarURL;
    private int CommentCount;
    private String Content;
    private String DisplayName;
    private boolean IsPraisedByOperator;
    private String OwnerKey;
    /**
     * PraiseCount is a separate field and is not derived from this list's size, so the two can
     * differ unless callers set both.
     */
    private ArrayList<UserSummary> PraiseUserList;
    private int PraiseCount;
    private String ReferFeedKey;
    private String ReferUserKey;
    private String ResourceKey;
    private String Title;
    /**
     * Starts at FeedType.Default's numeric value, so a feed whose setType is never called reports
     * that value rather than 0. The type is stored as a plain int, so setType accepts any number
     * without checking it against FeedType.
     */
    private int Type = FeedType.Default.value();
    private String Visibility;

    public String getAvatarCode() {
        return this.AvatarCode;
    }

    public void setAvatarCode(String value) {
        this.AvatarCode = value;
    }

    public String getAvatarKey() {
        return this.AvatarKey;
    }

    public void setAvatarKey(String value) {
        this.AvatarKey = value;
    }

    public String getAvatarURL() {
        return this.AvatarURL;
    }

    public void setAvatarURL(String value) {
        this.AvatarURL = value;
    }

    public int getCommentCount() {
        return this.CommentCount;
    }

    public void setCommentCount(int value) {
        this.CommentCount = value;
    }

    /**
     * Builds a new Gson and parses on every call, so nothing is cached: two calls return distinct
     * Blog objects, and changes to a returned Blog are not written back into Content. Returns null
     * when Content is null or empty. This method catches no parse errors.
     */
    public Blog getBlog() {
        Blog blog = null;
        if (this.Content != null && !this.Content.isEmpty()) {
            Gson gson = new Gson();
            blog = (Blog) NBSGsonInstrumentation.fromJson(gson, this.Content, Blog.class);
        }

        return blog;
    }

    public String getContent() {
        return this.Content;
    }

    public void setContent(String value) {
        this.Content = value;
    }

    public String getDisplayName() {
        return this.DisplayName;
    }

    public void setDisplayName(String value) {
        this.DisplayName = value;
    }

    public boolean isIsPraisedByOperator() {
        return IsPraisedByOperator;
    }

    public void setIsPraisedByOperator(boolean value) {
        this.IsPraisedByOperator = value;
    }

    public String getOwnerKey() {
        return this.OwnerKey;
    }

    public void setOwnerKey(String value) {
        this.OwnerKey = value;
    }

    public ArrayList<UserSummary> getPraiseUserList() {
        return PraiseUserList;
    }

    public void setPraiseUserList(ArrayList<UserSummary> value) {
        this.PraiseUserList = value;
    }

    public int getPraiseCount() {
        return PraiseCount;
    }

    public void setPraiseCount(int value) {
        this.PraiseCount = value;
    }

    public String getReferFeedKey() {
        return this.ReferFeedKey;
    }

    public void setReferFeedKey(String value) {
        this.ReferFeedKey = value;
    }

    public String getReferUserKey() {
        return ReferUserKey;
    }

    public void setReferUserKey(String value) {
        this.ReferUserKey = value;
    }

    public String getResourceKey() {
        return this.ResourceKey;
    }

    public void setResourceKey(String value) {
        this.ResourceKey = value;
    }

    public String getTitle() {
        return this.Title;
    }

    public void setTitle(String value) {
        this.Title = value;
    }

    public int getType() {
        return Type;
    }

    public void setType(int value) {
        this.Type = value;
    }

    public String getVisibility() {
        return Visibility;
    }

    public void setVisibility(String value) {
        this.Visibility = value;
    }

}
