/*
 * Serves the user-centre endpoints of the OAuth server: token logout, user context lookup, and
 * login, captcha and unlock endpoints that currently answer with a not-implemented state. Logout
 * and context first validate the access token against two Redis keys derived from it. Logout then
 * reads the token's Redis hash and deletes either that token's own keys or the shared key chosen
 * by grant type. Context builds a map of user, tenant, employee, org, position and role data
 * through private helpers that throw when a required record is missing. Each endpoint catches
 * exceptions in its body and turns them into a state code plus cause message.
 */
package com.lc.ibps.cloud.oauth.server.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.LoginVo;
import com.lc.ibps.cloud.oauth.exception.DisabledAccountException;
import com.lc.ibps.cloud.oauth.exception.ExcessiveAttemptsException;
import com.lc.ibps.cloud.oauth.exception.ExpiredAccountException;
import com.lc.ibps.cloud.oauth.exception.ExpiredCredentialsException;
import com.lc.ibps.cloud.oauth.exception.InactiveException;
import com.lc.ibps.cloud.oauth.exception.IncorrectCredentialsException;
import com.lc.ibps.cloud.oauth.exception.LockedAccountException;
import com.lc.ibps.cloud.oauth.exception.ManyIncorrectCredentialsException;
import com.lc.ibps.cloud.oauth.exception.UnknownAccountException;
import com.lc.ibps.cloud.oauth.helper.RegDataToUser;
import com.lc.ibps.cloud.oauth.server.service.IUserService;
import com.lc.ibps.cloud.redis.utils.RedisUtil;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyRolePo;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.register.constants.RegDBConstants;
import com.lc.ibps.register.persistence.entity.RegDataPo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 用户中心接口实现
 */
@Api(tags = "用户中心", value = "用户")
@Service
public class UserProvider extends BaseProvider implements IUserService {
	/**
	 * 根据用户名和密码登录。
	 * @param loginVo 登录Vo
	 * @return API返回结果
	 */
	@ApiOperation(value = "登录", notes = "传入用户名密码")
	@Override
	public APIResult<String> login(
			@ApiParam(name = "loginVo", value = "用户登陆请求对象", required = true)
			@RequestBody(required = true) LoginVo loginVo) {
		logger.debug("starting login.");
		APIResult<String> result = new APIResult<String>();
		// The try body only sets a state, so none of the catch clauses below can be reached until
		// authentication logic that throws these exceptions is placed here.
		try {
			
			// TODO 还没有实现
			
			result.setState(StateEnum.NOT_IMPLEMENTED_REQUEST.getCode());
			
		} catch (UnknownAccountException e) {
			// Each catch overwrites the state only if it still equals SUCCESS, so a code set just
			// before a throw survives. Several exceptions share a code: unknown account, incorrect
			// credentials and many incorrect credentials all give ILLEGAL_ACCOUNT_PASSWORD;
			// excessive attempts and a locked account both give ILLEGAL_ACCOUNT_LOCKED.
			if(StateEnum.SUCCESS.getCode() == result.getState()) {
				result.setState(StateEnum.ILLEGAL_ACCOUNT_PASSWORD.getCode());
			}
			result.setCause(e.getMessage());
			logger.error("login failed:", e);
		} catch (InactiveException e) {
			if(StateEnum.SUCCESS.getCode() == result.getState()) {
				result.setState(StateEnum.ILLEGAL_ACCOUNT_INACTIVE.getCode());
			}
			result.setCause(e.getMessage());
			logger.error("login failed:", e);
		} catch (ExpiredAccountException e) {
			if(StateEnum.SUCCESS.getCode() == result.getState()) {
				result.setState(StateEnum.ILLEGAL_ACCOUNT_EXPIRED.getCode());
			}
			result.setCause(e.getMessage());
			logger.error("login failed:", e);
		} catch (ExpiredCredentialsException e) {
			if(StateEnum.SUCCESS.getCode() == result.getState()) {
				result.setState(StateEnum.ILLEGAL_ACCOUNT_EXPIRED_CREDENTIALS.getCode());
			}
			result.setCause(e.getMessage());
			logger.error("login failed:", e);
		} catch (DisabledAccountException e) {
			if(StateEnum.SUCCESS.getCode() == result.getState()) {
				result.setState(StateEnum.ILLEGAL_ACCOUNT_DISABLED.getCode());
			}
			result.setCause(e.getMessage());
			logger.error("login failed:", e);
		} catch (IncorrectCredentialsException e) {
			if(StateEnum.SUCCESS.getCode() == result.getState()) {
				result.setState(StateEnum.ILLEGAL_ACCOUNT_PASSWORD.getCode());
			}
			result.setCause(e.getMessage());
			logger.error("login failed:", e);
		} catch (ManyIncorrectCredentialsException e) {
			if(StateEnum.SUCCESS.getCode() == result.getState()) {
				result.setState(StateEnum.ILLEGAL_ACCOUNT_PASSWORD.getCode());
			}
			result.setCause(e.getMessage());
			logger.error("login failed:", e);
		} catch (ExcessiveAttemptsException e) {
			if(StateEnum.SUCCESS.getCode() == result.getState()) {
				result.setState(StateEnum.ILLEGAL_ACCOUNT_LOCKED.getCode());
			}
			result.setCause(e.getMessage());
			logger.error("login failed:", e);
		} catch (LockedAccountException e) {
			if(StateEnum.SUCCESS.getCode() == result.getState()) {
				result.setState(StateEnum.ILLEGAL_ACCOUNT_LOCKED.getCode());
			}
			result.setCause(e.getMessage());
			logger.error("login failed:", e);
		} catch (Exception e) {
			// Any other failure falls through to the generic ILLEGAL_LOGIN code. Because more
			// specific types are caught first, this clause must stay last.
			if(StateEnum.SUCCESS.getCode() == result.getState()) {
				result.setState(StateEnum.ILLEGAL_LOGIN.getCode());
			}
			result.setCause(e.getMessage());
			logger.error("login failed:", e);
		}
		return result;
	}

	/**
	 * 根据令牌登出。
	 * @param accessToken 令牌
	 * @return API返回结果
	 */
	@ApiOperation(value = "登出", notes = "传入令牌")
	@Override
	public APIResult<String> logout(
			@ApiParam(name = "access_token", value = "令牌", required = true)
			@RequestParam(name = "access_token", required = true)
			String accessToken) {
		logger.debug("logout");
		APIResult<String> result = new APIResult<String>();
		try {
			// Two keys are derived from one token. The second key, built with an extra "0" part,
			// marks a token that is known but no longer active.
			String atkey = appConfig.getRedisKey("access.token",accessToken);
			String jatkey = appConfig.getRedisKey("access.token",accessToken, "0");
			// Neither key present gives ILLEGAL_TOKEN. Only the "0" key present gives
			// EXPIRED_TOKEN. In both cases the state is set before throwing, so the catch keeps
			// it.
			if(!RedisUtil.redisTemplate.hasKey(atkey) && !RedisUtil.redisTemplate.hasKey(jatkey)){
				result.setState(StateEnum.ILLEGAL_TOKEN.getCode());
				throw new BaseException("非法token");
			}
			else if(!RedisUtil.redisTemplate.hasKey(atkey) && RedisUtil.redisTemplate.hasKey(jatkey)){
				result.setState(StateEnum.EXPIRED_TOKEN.getCode());
				throw new BaseException("token过期");
			}
			
			// The access-token key holds a Redis hash. Its grant.type, refresh.token, client.id
			// and user.name fields decide which keys are removed.
			Object gtObject = RedisUtil.redisTemplate.opsForHash().get(atkey,"grant.type");
			Object rtObject = RedisUtil.redisTemplate.opsForHash().get(atkey,"refresh.token");
			Object cidObject = RedisUtil.redisTemplate.opsForHash().get(atkey,"client.id");
			Object unObject = RedisUtil.redisTemplate.opsForHash().get(atkey,"user.name");
			
			String gt = null;
			String cid = null;
			String un = null;
			
			// A hash with no grant.type field is treated as an invalid token rather than an
			// unsupported grant.
			if (BeanUtils.isEmpty(gtObject)) {
				result.setState(StateEnum.ILLEGAL_TOKEN.getCode());
				throw new RuntimeException("非法token");
			}
			
			String key = null;
			gt =gtObject.toString();
			logger.debug("grant type {}.", gt);
			// Grant types are compared case-insensitively. For a grant whose token config is
			// single, the key is built from the user name (authorization_code,
			// password_credentials) or the client id (client_credentials). Otherwise key stays
			// null.
			if ("authorization_code".equalsIgnoreCase(gt)) { 
				if (tokenConfig.getAuthorizationCode().isSingle()) {
					un = unObject.toString();
					key = appConfig.getRedisKey("key", un);
				}
			} else if ("password_credentials".equalsIgnoreCase(gt)) {
				if (tokenConfig.getPassword().isSingle()) {
					un = unObject.toString();
					key = appConfig.getRedisKey("key", un);
				}
			} else if ("client_credentials".equalsIgnoreCase(gt)) {
				if (tokenConfig.getClient().isSingle()) {
					cid = cidObject.toString();
					key = appConfig.getRedisKey("key", cid);
				}
			} else {
				// Any other grant type is rejected with ILLEGAL_REQUEST. That state is kept by the
				// catch, which only overwrites SUCCESS.
				result.setState(StateEnum.ILLEGAL_REQUEST.getCode());
				throw new RuntimeException("请求类型不支持！");
			}
			// With no shared key, only this token's access key and its refresh-token key are
			// deleted. The refresh-token key is derived from the refresh.token field read above.
			if(StringUtil.isEmpty(key)) {
				RedisUtil.redisTemplate.delete(atkey);
				String rtkey = appConfig.getRedisKey("refresh.token", rtObject.toString());
				RedisUtil.redisTemplate.delete(rtkey);
			}
			else {
				// In single mode the key built from the user name or client id is passed to the
				// inherited cleanCacheKeys.
				cleanCacheKeys(key);
			}
		} catch (Exception e) {
			// For example, an expired token sets EXPIRED_TOKEN and throws "token过期". Here the
			// state is not SUCCESS, so EXPIRED_TOKEN is kept and the cause becomes "token过期".
			if(StateEnum.SUCCESS.getCode() == result.getState()) {
				result.setState(StateEnum.ILLEGAL_TOKEN.getCode());
			}
			result.setCause(e.getMessage());
			logger.error("logout failed:", e);
		}
		return result;
	}

	/**
	 * 获取验证码。
	 * @param requestId 请求ID
	 * @return API返回结果
	 */
	@RequestMapping(value = "captcha", method = RequestMethod.GET)
	@Override
	public APIResult<String> captcha(
			@ApiParam(name = "requestId", value = "请求ID", required = false)
			@RequestParam(name = "requestId", required = false)
			String requestId) {
		logger.debug("captcha ...");
		APIResult<String> result = new APIResult<String>();
		try {
			
			// TODO 还没有实现

			result.setState(StateEnum.NOT_IMPLEMENTED_REQUEST.getCode());
			
		} catch (Exception e) {
			// Only a failure that left the state at SUCCESS becomes ILLEGAL_VALID_CODE.
			if(StateEnum.SUCCESS.getCode() == result.getState()) {
				result.setState(StateEnum.ILLEGAL_VALID_CODE.getCode());
			}
			result.setCause(e.getMessage());
			logger.error("logout failed:", e);
		}
		return result;
	}

	/**
	 * 解锁用户。
	 * @return API返回结果
	 */
	@ApiOperation(value = "用户解锁", notes = "用户解锁")
	@Override
	public APIResult<Void> unlock() {
		logger.debug("unlock user.");
		APIResult<Void> result = new APIResult<Void>();
		try {
			
			// TODO 还没有实现
			result.setState(StateEnum.NOT_IMPLEMENTED_REQUEST.getCode());

		} catch (Exception e) {
			// A failure that left the state at SUCCESS is reported with the ERROR_ORG code.
			if(StateEnum.SUCCESS.getCode() == result.getState()) {
				result.setState(StateEnum.ERROR_ORG.getCode());
			}
			result.setCause(e.getMessage());
			logger.error("unlock user failed:", e);
		}
		return result;
	}

	/**
	 * 根据用户名获取用户上下文数据。
	 * @return API返回结果
	 */
	@Override
	@ApiOperation(value = "用户上下文信息", notes = "根据用户名查询用户上下文数据")
	public APIResult<Map<String, Object>> context(
			@ApiParam(name = "Authorization", value = "访问令牌", required = true)
			@RequestHeader(name = "Authorization", required = true)
			String accessToken,
			@ApiParam(name = "username", value = "用户账号", required = true)
			@RequestParam(name = "username", required = true)
			String username) {
		logger.debug("starting get context info.");
		APIResult<Map<String, Object>> result = new APIResult<Map<String, Object>>();
		try {
			// The Authorization header is expected as "Bearer <token>" or "bearer <token>". Both
			// prefixes are removed so the bare token forms the Redis keys, matching the token
			// logout receives without a prefix.
			accessToken =	accessToken.replace("Bearer ", "");
			accessToken =	accessToken.replace("bearer ", "");
			String atkey = appConfig.getRedisKey("access.token",accessToken);
			String jatkey = appConfig.getRedisKey("access.token",accessToken, "0");
			// Same two-key check as in logout: a missing token gives ILLEGAL_TOKEN and a token
			// present only under the "0" key gives EXPIRED_TOKEN.
			if(!RedisUtil.redisTemplate.hasKey(atkey) && !RedisUtil.redisTemplate.hasKey(jatkey)){
				result.setState(StateEnum.ILLEGAL_TOKEN.getCode());
				throw new BaseException("非法token");
			}
			else if(!RedisUtil.redisTemplate.hasKey(atkey) && RedisUtil.redisTemplate.hasKey(jatkey)){
				result.setState(StateEnum.EXPIRED_TOKEN.getCode());
				throw new BaseException("token过期");
			}

			// Both branches below fill the same eight keys (user, tenantId, tenantIds, employee,
			// org, mainPosition, positions, role), so callers see one map shape.
			Map<String, Object> data = new HashMap<String, Object>();

			PartyUserPo user = null;

			// 开启注册且账号为手机号时，按注册用户处理
			if(RegDBConstants.REGISTER_ENABLED && StringValidator.isMobile(username)) {
				// This branch runs only when registration is enabled and the account looks like a
				// mobile number. The user comes from registration data, and an unknown mobile
				// throws, ending as ILLEGAL_TOKEN with "Register user is not exist." as cause.
				RegDataPo regDataPo = regDataRepository.getByMobile(username);
				if(regDataPo == null ) {
					throw new BaseException("Register user is not exist.");
				}

				// 注册用户
				user = RegDataToUser.toUser(regDataPo);
				// The password and data-check values are cleared so they are not returned in the
				// context map. A registered user has no organisation data, so the other seven keys
				// hold null.
				user.setPassword(null);
				user.setDataCheck(null);
				data.put("user", user);
				data.put("tenantId", null);
				data.put("tenantIds", null);
				data.put("employee", null);
				data.put("org", null);
				data.put("mainPosition", null);
				data.put("positions", null);
				data.put("role", null);
			} else {
				// 用户
				user = getUser(username);
				data.put("user", user);

				// 租户ID信息
				String tenantId = getTenantId(username);
				data.put("tenantId", tenantId);

				// 租户IDS信息
				String tenantIds = getTenantIds(username);
				data.put("tenantIds", tenantIds);

				// 人员信息
				PartyEmployeePo employee = getEmployee(username);
				data.put("employee", employee);

				// 组织信息
				PartyOrgPo org = getOrg(username);
				data.put("org", org);

				// 主岗信息
				PartyPositionPo position = getPosition(username);
				data.put("mainPosition", position);
				// The employee is never null here, because getEmployee throws instead of returning
				// null. All of the user's positions are listed alongside the main one.
				data.put("positions", partyPositionRepository.findByUserId(employee.getId()));

				// 角色信息
				List<DefaultPartyRolePo> roles = getRoles(username);
				data.put("role", roles);
			}
			// The data map is attached only after every lookup has succeeded.
			result.setData(data);
		} catch (Exception e) {
			// Failures from the helpers, for example "用户数据不存在", are reported with the
			// ILLEGAL_TOKEN state, with the message as cause.
			if(StateEnum.SUCCESS.getCode() == result.getState()) {
				result.setState(StateEnum.ILLEGAL_TOKEN.getCode());
			}
			result.setCause(e.getMessage());
			logger.error("get context info failed:", e);
		}
		logger.debug("context is {}.", result);
		return result;
	}

	/**
	 * 是否开启多租户
	 * @return
	 */
	private boolean isTenant() {
		// The auth.tenant property defaults to "false" when absent.
		String tenant = AppUtil.getProperty("auth.tenant", "false");
		// Boolean.valueOf is true only for "true" in any letter case; any other value, such as
		// "yes", disables tenancy.
		return Boolean.valueOf(tenant);
	}

	/**
	 * 获取主岗
	 * @param username
	 * @return
	 */
	private PartyPositionPo getPosition(String username) {
		// getUser throws if the account does not exist, so user is non-null below.
		PartyUserPo user = getUser(username);
		// The employee record is fetched with the user's id.
		PartyEmployeePo employee = partyEmployeeRepository.get(user.getId());
		if (BeanUtils.isEmpty(employee)) {
			throw new RuntimeException("用户数据不存在");
		}
		PartyPositionPo data = null;
		// The main position is queried only when the employee's positions string is non-blank;
		// otherwise null is returned rather than an error.
		if(StringUtil.isNotBlank(employee.getPositions())) {
			data = partyPositionRepository.findMainPostByUserId(employee.getId());
		}
		return data;
	}

	/**
	 * 组织信息
	 * @param username
	 * @return
	 */
	private PartyOrgPo getOrg(String username) {
		PartyUserPo user = getUser(username);
		PartyEmployeePo employee = partyEmployeeRepository.get(user.getId());
		if (BeanUtils.isEmpty(employee)) {
			throw new RuntimeException("用户数据不存在");
		}
		PartyOrgPo data = null;
		// An employee without a group id yields a null org rather than an error.
		if(StringUtil.isNotBlank(employee.getGroupID())) {
			data = partyOrgRepository.get(employee.getGroupID());
		}
		return data;
	}

	/**
	 * 用户信息
	 * @param username
	 * @return
	 */
	private PartyUserPo getUser(String username) {
		DefaultPartyUserPo byAccount = defaultPartyUserRepository.getByAccount(username);
		if (BeanUtils.isEmpty(byAccount)) {
			throw new RuntimeException("用户数据不存在");
		}
		// Password and data-check values are nulled on the returned object, so context never
		// exposes them.
		byAccount.setPassword(null);
		byAccount.setDataCheck(null);
		return byAccount;
	}

	/**
	 * 员工信息
	 * @param username
	 * @return
	 */
	private PartyEmployeePo getEmployee(String username) {
		// Unlike getUser, this uses partyUserRepository. The employee is fetched with the found
		// user's id, and either record missing throws.
		PartyUserPo user = partyUserRepository.getByAccount(username);
		if (BeanUtils.isEmpty(user)) {
			throw new RuntimeException("用户数据不存在");
		}
		PartyEmployeePo data = partyEmployeeRepository.get(user.getId());
		if (BeanUtils.isEmpty(data)) {
			throw new RuntimeException("用户数据不存在");
		}
		return data;
	}

	/**
	 * 租户信息
	 * @param username
	 * @return
	 */
	private String getTenantIds(String username) {

		String tenantIds = tenantQueryService.getTenantIdsByAccount(username);
		// An empty tenant-id list is allowed when tenancy is off and becomes an error when
		// auth.tenant is true.
		if(StringUtil.isEmpty(tenantIds) && isTenant()) {
			throw new RuntimeException("租户数据不存在");
		}
		return tenantIds;
	}

	/**
	 * 租户信息
	 * @param username
	 * @return
	 */
	private String getTenantId(String username) {
		String tenantId = tenantQueryService.getTenantIdByAccount(username);
		// Same rule as getTenantIds for the single tenant id.
		if(StringUtil.isEmpty(tenantId) && isTenant()) {
			throw new RuntimeException("租户数据不存在");
		}
		return tenantId;
	}
	
	/**
	 * 用户角色信息
	 * @param username
	 * @return
	 */	
	private List<DefaultPartyRolePo> getRoles(String username) {
		PartyUserPo user = partyUserRepository.getByAccount(username);
		if (BeanUtils.isEmpty(user)) {
			throw new RuntimeException("用户数据不存在");
		}
		// Roles are found by the id of the user that partyUserRepository returns for the account.
		// An unknown account throws instead of returning an empty list.
		return defaultPartyRoleRepository.findUserRolesByUserId(user.getId());
	}
}
