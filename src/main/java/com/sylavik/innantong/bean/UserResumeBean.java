/*
 * Holds one user's resume as public fields: identity, phone and work-time data, the wanted area,
 * industry, job and salary (each as an id and a value), education and experience text, and a
 * creation time. The work-experience list starts empty, so callers can add entries without a null
 * check.
 */
package com.sylavik.innantong.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户简历对象
 */
public class UserResumeBean {

    public String resumeId;
    public String resumeName;
    public String relName;
    public String birthDay;
    public String phone;
    public String workTime;
    public String workTimeValue;
    public String sex;
    public List<WorkExpBean> workExperience = new ArrayList<>();

    public String wantAreaId;
    public String wantAreaValue;
    public String industryId;
    public String industryValue;
    public String jobId;
    public String jobValue;
    public String jobSalary;
    public String jobSalaryValue;
    public String nowAreaId;
    public String nowAreaValue;

    public String schoolName;
    public String major;
    public String gradTime;
    public String highestDegree;
    public String projectExp;
    public String workExp;

    public String createTime;

}
