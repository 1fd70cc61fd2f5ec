/*
 * Declares an empty subclass of DefultManager that adds nothing.
 */
package com.ly.ad.manage;

public class MobpowerManager extends DefultManager{

}
