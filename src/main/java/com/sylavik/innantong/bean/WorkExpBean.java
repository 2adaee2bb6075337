/*
 * One work-experience entry, as held by UserResumeBean.workExperience and
 * WorkJobWantBean.workExps.
 */
package com.sylavik.innantong.bean;

/**
 * 用户工作经历bean
 */
public class WorkExpBean {

    public String id;
    public String wantId;
    public String companyName;
    public String jobName;
    public String entryTime;
    public String leaveTime;


}
