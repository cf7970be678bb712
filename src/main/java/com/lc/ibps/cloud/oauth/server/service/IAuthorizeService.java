/*
 * Maps POST /authorize to authorize and writes its APIResult as the response body; the empty
 * class-level RequestMapping adds no path prefix.
 */
package com.lc.ibps.cloud.oauth.server.service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.AuthorizeVo;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 授权中心接口。
 */
@RequestMapping
@ResponseBody
public interface IAuthorizeService {
	@PostMapping("/authorize")
	APIResult<String> authorize(AuthorizeVo authorizeVo);
}
