/*
 * Holds one row for a resume or a job posting in snake_case public fields. Sex and the two degree
 * fields are ints, and the two string constants tag which kind a list shows.
 */
package com.sylavik.innantong.bean;

/**
 * 简历和职位bean
 */
public class WorkBean {

    public String user_name;
    public String company_name;
    public String update_time;

    public String recruit_id;
    public String resume_id;
    public String work_time;
    public String work_area_value;
    public int highest_degree;

    public String want_area_value;
    public String job_name;
    public String resume_name;
    public String recruit_name;
    public String job_salary;
    public int sex;
    public int lowest_degree;



    //简历分类
    public static final String TYPE_WANT = "type_want";//求职
    public static final String TYPE_RECRUIT = "type_recruit";//招聘
}
