/*
 * Exposes the authorize endpoint of the authorization service: it echoes the caller's state value
 * back as a result variable and answers with the not-implemented state code.
 */
package com.lc.ibps.cloud.oauth.server.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.AuthorizeVo;
import com.lc.ibps.cloud.oauth.server.service.IAuthorizeService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 授权中心，授权实现类
 * 
 */
@Api(tags = "授权中心", value = "授权")
@Service
public class AuthorizeProvider extends BaseProvider implements IAuthorizeService {

	@ApiOperation(value = "申请授权", notes = "传入授权AppKey，申请授权")
	@Override
	public APIResult<String> authorize(@ApiParam(name = "authorizeVo", value = "授权码请求对象", required = true) @RequestBody(required = true) AuthorizeVo authorizeVo) {
		logger.debug("request authorize");
		APIResult<String> result = new APIResult<>();
		try {
			// Calling getState on a null request object throws, which sends control to the catch
			// block.
			result.addVariable("state", authorizeVo.getState());
			result.setState(StateEnum.NOT_IMPLEMENTED_REQUEST.getCode());
		} catch (Exception e) {
			// If the state still equals the success code, it is replaced with the illegal client
			// id/secret code; any other state already set is kept.
			if (StateEnum.SUCCESS.getCode() == result.getState()) {
				result.setState(StateEnum.ILLEGAL_CLIENT_ID_SECRET.getCode());
			}
			result.setCause(e.getMessage());
			logger.error("authorize failed:", e);
		}
		return result;
	}
}
