package com.lc.ibps.register.vo;

/**
 * 用户修改密码对象（接口尚未实现，暂无字段）。
 */
public class ChangePasswdVo {
}
