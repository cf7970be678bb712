/*
 * Spring MVC contract for the user centre under /user; the interface-level ResponseBody writes
 * each APIResult straight to the response.
 */
package com.lc.ibps.cloud.oauth.server.service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.LoginVo;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 用户中心接口。
 */
@RequestMapping("/user")
@ResponseBody
public interface IUserService {
	@PostMapping("/login")
	APIResult<String> login(LoginVo loginVo);

	@PostMapping("/logout")
	APIResult<String> logout(String accessToken);

	/**
	 * captcha has no mapping annotation, so this interface maps no request to it.
	 */
	APIResult<String> captcha(String requestId);

	@PostMapping("/unlock")
	APIResult<Void> unlock();

	/**
	 * The payload is a string-keyed map, looked up with both the access token and the username as
	 * request parameters.
	 */
	@GetMapping("/context")
	APIResult<Map<String, Object>> context(String accessToken, String username);
}
