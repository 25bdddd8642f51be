/*
 * Holds one day of the mood calendar as a plain bean with getters and setters and no logic of its
 * own. It is Serializable so that MCListener and WeiBoActivity can pass it between screens in an
 * intent Bundle under the key mcdata. MCListener steps the year and month fields when it moves
 * between months.
 */
package com.lorralia.bean;

import java.io.Serializable;

/**
 * One day of the mood calendar, a row of mctable.
 */
public class FaceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int year;
	/**
	 * MCListener treats the month as 1 to 12, wrapping 12 to 1 and 1 to 12.
	 */
	private int month;
	/**
	 * The month arrows in MCListener leave this field at its default of 0.
	 */
	private int day;
	private int mood;
	private String weather;
	private String content;
	private int sex;
	private String name;
	private int age;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public int getMood() {
		return mood;
	}
	public void setMood(int mood) {
		this.mood = mood;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
}
