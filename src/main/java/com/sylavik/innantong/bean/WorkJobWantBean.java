/*
 * Holds one resume's full details. Identity, current area and work time sit at the top level, the
 * wanted job sits in a nested WantInfoBean, and past jobs sit in a WorkExpBean list. Unlike
 * UserResumeBean, wantInfo and workExps start null until something assigns them.
 */
package com.sylavik.innantong.bean;

import java.util.List;

/**
 * 简历详情对象
 */
public class WorkJobWantBean {


    public String resume_id;
    public String user_id;
    public String user_name;
    public String resume_name;
    public String birth_day;
    public String sex;
    public String phone;
    public String now_area_id;
    public String now_area_value;
    public String now_address;
    public String work_time;
    public String update_time;
    public WantInfoBean wantInfo;
    public List<WorkExpBean> workExps;


    /**
     * Declared as a non-static inner class, so each instance belongs to an enclosing
     * WorkJobWantBean instance.
     */
    public class WantInfoBean {

        public String want_id;
        public String resume_id;
        public String want_area_id;
        public String want_area_value;
        public String job_id;
        public String job_value;
        public String industry_id;
        public String industry_vlaue;
        public String job_salary;
        public String grad_time;
        public String work_exp;
        public String major;
        public String school_name;
        public int highest_degree;
        public String project_exp;
    }
}
