/*
 * Spring MVC contract for the registration centre under /reg; the interface-level ResponseBody
 * writes each APIResult straight to the response.
 */
package com.lc.ibps.cloud.oauth.server.service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.register.persistence.entity.RegDataPo;
import com.lc.ibps.register.vo.ChangePasswdVo;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 用户注册中心接口。
 */
@RequestMapping("/reg")
@ResponseBody
public interface IRegService {
	@GetMapping("/open")
	APIResult<Boolean> open();

	/**
	 * No binding annotations: Spring MVC binds simple types such as mobile as request parameters
	 * and objects such as RegDataPo as model attributes filled from form fields.
	 */
	@GetMapping("/get")
	APIResult<RegDataPo> get(String mobile);

	@PostMapping("/changePassword")
	APIResult<Void> changePassword(ChangePasswdVo changePasswdVo);

	@PostMapping("/register")
	APIResult<Void> register(RegDataPo regDataPo);

	@PostMapping("/resetPasswd")
	APIResult<Void> resetPasswd(RegDataPo regDataPo);

	/**
	 * forget is a primitive boolean, so Spring resolves a missing parameter to false.
	 */
	@PostMapping("/sendSms")
	APIResult<Void> sendSms(String mobile, boolean forget);
}
