package com.lc.ibps.cloud.oauth.entity;

/**
 * 切换用户请求对象（接口尚未实现，暂无字段）。
 */
public class SwitchVo {
}
