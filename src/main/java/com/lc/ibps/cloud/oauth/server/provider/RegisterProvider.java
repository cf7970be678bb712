/*
 * Exposes the user registration service: registration-mode check, registration lookup by mobile,
 * password change, registration, password reset and SMS code sending. Each of the six methods
 * builds an APIResult, sets the not-implemented state code and returns it without reading its
 * arguments. Their catch blocks share one pattern: set the system-auth error state, store a cause
 * produced by ExceptionUtil.analysisCause, in some methods prefixed with a Chinese context
 * message, and log the exception.
 */
package com.lc.ibps.cloud.oauth.server.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.org.exception.OrgException;
import com.lc.ibps.base.core.util.ExceptionUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.server.service.IRegService;
import com.lc.ibps.register.persistence.entity.RegDataPo;
import com.lc.ibps.register.vo.ChangePasswdVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 用户注册中心
 * 
 */
@Api(tags = "用户注册中心", value = "注册")
@Service
public class RegisterProvider extends BaseProvider implements IRegService {
	@ApiOperation(value = "是否注册模式", notes = "是否注册模式")
	@Override
	public APIResult<Boolean> open() {
		APIResult<Boolean> result = new APIResult<>();
		try {
			// The answer is carried by the state code alone; no Boolean data is placed on the
			// result.
			result.setState(StateEnum.NOT_IMPLEMENTED_REQUEST.getCode());
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_SYSTEM_AUTH.getCode());
			result.setCause(ExceptionUtil.analysisCause(e));
			logger.error("注册状态获取失败", e);
		}
		return result;
	}
	
	@ApiOperation(value = "获取注册信息", notes = "获取注册信息")
	@Override
	public APIResult<RegDataPo> get(@ApiParam(name = "mobile", value = "手机号码", required = true) @RequestParam(name = "mobile", required = true) String mobile) {
		APIResult<RegDataPo> result = new APIResult<>();
		try {
			// The mobile argument is not read and no RegDataPo is attached to the result.
			result.setState(StateEnum.NOT_IMPLEMENTED_REQUEST.getCode());
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_SYSTEM_AUTH.getCode());
			result.setCause(ExceptionUtil.analysisCause(e));
			logger.error("注册状态获取失败", e);
		}
		return result;
	}
	
	@ApiOperation(value = "修改密码", notes = "修改密码")
	@Override
	public APIResult<Void> changePassword(@ApiParam(name = "changePasswdVo", value = "用户修改密码对象", required = true) @RequestBody(required = true) ChangePasswdVo changePasswdVo) {
		APIResult<Void> result = new APIResult<>();
		try {
			result.setState(StateEnum.NOT_IMPLEMENTED_REQUEST.getCode());
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_SYSTEM_AUTH.getCode());
			// The cause is prefixed with a message saying the password change failed, so callers
			// see context plus the analysed reason.
			result.setCause("用户修改密码失败," + ExceptionUtil.analysisCause(e));
			logger.error("用户修改密码失败", e);
		}
		return result;
	}
	
	@ApiOperation(value = "注册", notes = "传入注册对象")
	@Override
	public APIResult<Void> register(@ApiParam(name = "regDataPo", value = "用户注册对象", required = true) @RequestBody(required = true) RegDataPo regDataPo) {
		APIResult<Void> result = new APIResult<>();
		try {
			// The posted RegDataPo is neither validated nor stored here; only the state code is
			// set.
			result.setState(StateEnum.NOT_IMPLEMENTED_REQUEST.getCode());
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_SYSTEM_AUTH.getCode());
			result.setCause("用户注册失败," + ExceptionUtil.analysisCause(e));
			logger.error("注册信息失败", e);
		}
		return result;
	}
	
	@ApiOperation(value = "重置密码-用户注册使用", notes = "传入注册对象")
	@Override
	public APIResult<Void> resetPasswd(@ApiParam(name = "regDataPo", value = "用户注册对象", required = true) @RequestBody(required = true) RegDataPo regDataPo) {
		APIResult<Void> result = new APIResult<>();
		try {
			result.setState(StateEnum.NOT_IMPLEMENTED_REQUEST.getCode());
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_SYSTEM_AUTH.getCode());
			// Same prefixed-cause pattern as the other write methods, here naming a password reset
			// failure.
			result.setCause("密码重置失败," + ExceptionUtil.analysisCause(e));
			logger.error("密码重置失败", e);
		}
		return result;
	}
	
	@ApiOperation(value = "发送验证码", notes = "传入注册对象")
	@Override
	public APIResult<Void> sendSms(@ApiParam(name = "mobile", value = "手机号码", required = true) @RequestParam(name = "mobile", required = true) String mobile,
		                           @ApiParam(name = "forget", value = "是否重置密码", required = true) @RequestParam(name = "forget", required = true) boolean forget) {
		APIResult<Void> result = new APIResult<>();
		try {
			// Neither mobile nor forget affects the outcome; the result carries only the
			// not-implemented state.
			result.setState(StateEnum.NOT_IMPLEMENTED_REQUEST.getCode());
		} catch (OrgException e) {
			result.setState(StateEnum.ERROR_SYSTEM_AUTH.getCode());
			result.setCause(ExceptionUtil.analysisCause(e));
			logger.error("短信发送失败", e);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_SYSTEM_AUTH.getCode());
			result.setCause(ExceptionUtil.analysisCause(e));
			logger.error("短信发送失败", e);
		}
		return result;
	}
}
