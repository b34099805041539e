package com.rennotia.healthcenter.net.bean;

import com.rennotia.healthcenter.net.SessionInfo;
import com.rennotia.healthcenter.util.Common;

/**
 * 请求的基类
 */
public class BaseRequest<T> extends BaseBean {

    /**
     * Keep this value fixed; changing it stops previously serialized instances from being read
     * back.
     */
    private static final long serialVersionUID = 5911641227443641878L;

    /**
     * Agent : 软件信息
     */
    private String Agent = "";
    /**
     * Refer
     */
    private String Refer = "";
    /**
     * RequestDetail : 需要发送给服务端的数据
     */
    private T      RequestDetail = null;
    /**
     * SessionInfo : 用户会话信息
     */
    private SessionInfo SessionInfo = null;

    /**
     * @param agent : 软件信息，为空时使用默认值
     * @param refer Refer
     * @param requestDetail RequestDetail : 需要发送给服务端的数据
     * @param sessionInfo SessionInfo : 用户会话信息
     */
    public BaseRequest(String agent, String refer, T requestDetail, SessionInfo sessionInfo) {
        super();
        // A null or empty agent falls back to Common.AGENT. setAgent below does not apply this
        // fallback, so it can still store null or "".
        if (agent != null && !agent.isEmpty()) {
            Agent = agent;
        } else {
            Agent = Common.AGENT;
        }
        // Stored as given, so a null refer replaces the "" default.
        this.Refer = refer;
        this.RequestDetail = requestDetail;
        SessionInfo = sessionInfo;
    }

    /**
     * @return Agent : 软件信息
     */
    public String getAgent() {
        return this.Agent;
    }

    /**
     * @param agent : 软件信息
     */
    public void setAgent(String agent) {
        this.Agent = agent;
    }

    public String getRefer() {
        return this.Refer;
    }

    public void setRefer(String refer) {
        this.Refer = refer;
    }

    /**
     * @return RequestDetail : 需要发送给服务端的数据
     */
    public T getRequestDetail() {
        return this.RequestDetail;
    }

    /**
     * @param requestDetail : 需要发送给服务端的数据
     */
    public void setRequestDetail(T requestDetail) {
        this.RequestDetail = requestDetail;
    }

    /**
     * @return SessionInfo : 用户会话信息
     */
    public SessionInfo getSessionInfo() {
        return this.SessionInfo;
    }

    /**
     * @param sessionInfo : 用户会话信息
     */
    public void setSessionInfo(SessionInfo sessionInfo) {
        this.SessionInfo = sessionInfo;
    }

}
