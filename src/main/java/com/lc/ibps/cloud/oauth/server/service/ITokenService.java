/*
 * Spring MVC contract for the four token endpoints under /token, each answering in an APIResult
 * written straight to the response.
 */
package com.lc.ibps.cloud.oauth.server.service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.AccessTokenVo;
import com.lc.ibps.cloud.oauth.entity.SwitchVo;
import com.lc.ibps.cloud.oauth.entity.TokenEntity;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 认证中心令牌接口。
 */
@RequestMapping("/token")
@ResponseBody
public interface ITokenService {
	/**
	 * AccessTokenVo and SwitchVo have no binding annotations, so they bind from request parameters
	 * as model attributes rather than from a JSON body.
	 */
	@PostMapping("/accessToken")
	APIResult<TokenEntity> accessToken(AccessTokenVo accessTokenVo);

	@PostMapping("/switchUser")
	APIResult<TokenEntity> switchUser(SwitchVo switchVo);

	@PostMapping("/exitSwitchUser")
	APIResult<TokenEntity> exitSwitchUser(SwitchVo switchVo);

	/**
	 * The only GET here; accessToken arrives as a request parameter, and the payload is a String.
	 */
	@GetMapping("/verify")
	APIResult<String> verify(String accessToken);
}
