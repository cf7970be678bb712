package com.lc.ibps.cloud.oauth.entity;

/**
 * 用户登陆请求对象（接口尚未实现，暂无字段）。
 */
public class LoginVo {
}
