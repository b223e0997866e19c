package com.galsatix.hzbc.activity.findcar.bean;

/**
 * 室内定位结果
 */
public class LocateResult {
}
