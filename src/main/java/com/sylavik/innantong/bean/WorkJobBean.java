/*
 * Holds one job posting's details in snake_case public fields: work area, job and industry as id
 * and value pairs, contact person, phone and address, company text, salary, lowest degree as an
 * int, and isCollect as a string.
 */
package com.sylavik.innantong.bean;

/**
 * 招聘详情对象
 */
public class WorkJobBean {
    public String recruit_id;


    public String work_area_id;
    public String work_area_value;
    public String create_user;
    public String company_name;
    public String link_user;
    public String create_time;
    public String update_time;
    public String link_address;
    public String link_phone;
    public String recruit_name;
    public String job_id;
    public String job_value;
    public String industry_id;
    public String industry_vlaue;
    public String job_salary;
    public int lowest_degree;
    public String work_time;
    public String company_detail;
    public String content;
    public String isCollect;
}
