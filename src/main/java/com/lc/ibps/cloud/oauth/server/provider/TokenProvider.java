/*
 * Issues and checks OAuth access tokens by posting password and refresh-token grants as form
 * fields to the configured token endpoint, then mirroring each returned token into Redis.
 * accessToken chooses the grant helper. Each helper fills the caller's TokenEntity from the
 * endpoint's JSON and writes an access-token hash, a refresh-token hash that links back to it, and
 * a plain flag key that outlives the access token. verify reads those keys later to tell a live
 * token from an expired or unknown one, and returns the user name or client id. Helpers set a
 * specific state on the shared APIResult before throwing, and the public methods' catch blocks
 * keep that state.
 */
package com.lc.ibps.cloud.oauth.server.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.AccessTokenVo;
import com.lc.ibps.cloud.oauth.entity.SwitchVo;
import com.lc.ibps.cloud.oauth.entity.TokenEntity;
import com.lc.ibps.cloud.oauth.server.service.ITokenService;
import com.lc.ibps.cloud.redis.utils.RedisUtil;
import com.lc.ibps.components.httpclient.http.ApacheHttpClient;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Runs as a Spring service whose ITokenService methods return an APIResult instead of throwing.
 * The logger and the appConfig, casConfig and tokenConfig objects used here come from
 * BaseProvider.
 */
@Api(tags = "认证中心", value = "token")
@Service
public class TokenProvider extends BaseProvider implements ITokenService {

	/**
	 * 申请access_token。
	 *
	 * @param accessTokenVo
	 *            AccessTokenVo
	 * @return APIResult {@link TokenEntity}
	 */
	@ApiOperation(value = "申请access_token", notes = "传入授权AppKey，申请access_token")
	@Override
	public APIResult<TokenEntity> accessToken(@ApiParam(name = "accessTokenVo", value = "访问令牌请求对象", required = true) @RequestBody(required = true) AccessTokenVo accessTokenVo) {
		logger.debug("request access_token");
		APIResult<TokenEntity> result = new APIResult<TokenEntity>();
		try {
			// 参数
			String grantType = accessTokenVo.getGrant_type();
			String clientId = accessTokenVo.getClient_id();
			String clientSecret = accessTokenVo.getClient_secret();
			String username = accessTokenVo.getUsername();
			String password = accessTokenVo.getPassword();
			String refreshToken = accessTokenVo.getRefresh_token();

			// 产生
			TokenEntity token = new TokenEntity();

			logger.debug("grant type is {}", grantType);
			// Both spellings of the password grant are matched case-insensitively. A null grant
			// type matches no branch, because equalsIgnoreCase returns false for null, so it falls
			// through to the illegal-grant error.
			if ("password".equalsIgnoreCase(grantType) || "password_credentials".equalsIgnoreCase(grantType)) {
				// 用户名和密码方式
				genTokenByPasswordCredentials(clientId, clientSecret, username, password, result, token);
			} else if ("refresh_token".equalsIgnoreCase(grantType)) {
				// refresh token方式
				genTokenByRefreshToken(clientId, clientSecret, refreshToken, false, result, token);
			} else {
				// The state is set before throwing so the catch below keeps ILLEGAL_GRANT_TYPE
				// instead of replacing it with ILLEGAL_REQUEST.
				result.setState(StateEnum.ILLEGAL_GRANT_TYPE.getCode());
				throw new BaseException(StateEnum.ILLEGAL_GRANT_TYPE.getText());
			}

			// Reached only when the helper returned normally, so data is never set on a failed
			// request.
			result.setData(token);
		} catch (Exception e) {
			// Only a state still equal to SUCCESS is replaced. Specific codes set by the helpers
			// survive, while HTTP, JSON or Redis failures, which set no state, end as
			// ILLEGAL_REQUEST.
			if (StateEnum.SUCCESS.getCode() == result.getState())
				result.setState(StateEnum.ILLEGAL_REQUEST.getCode());
			result.setCause(e.getMessage());
			logger.error("access token failed:", e);
		}

		return result;
	}

	/**
	 * 切换用户
	 * @param switchVo
	 * @return
	 */
	@ApiOperation(value = "切换用户", notes = "传入已授权凭证，申请access_token")
	@Override
	public APIResult<TokenEntity> switchUser(@ApiParam(name = "switchVo", value = "切换用户请求对象", required = true) @RequestBody(required = true) SwitchVo switchVo) {
		APIResult<TokenEntity> result = new APIResult<TokenEntity>();
		try {
			result.setState(StateEnum.NOT_IMPLEMENTED_REQUEST.getCode());
		} catch (Exception e) {
			if (StateEnum.SUCCESS.getCode() == result.getState())
				result.setState(StateEnum.ILLEGAL_REQUEST.getCode());
			result.setCause(e.getMessage());
			logger.error("switch user failed:", e);
		}

		return result;
	}

	/**
	 * 退出切换用户
	 *
	 * @param switchVo
	 * @return
	 */
	@ApiOperation(value = "退出切换用户", notes = "传入已授权凭证，申请access_token")
	@Override
	public APIResult<TokenEntity> exitSwitchUser(@ApiParam(name = "switchVo", value = "切换用户请求对象", required = true) @RequestBody(required = true) SwitchVo switchVo) {
		APIResult<TokenEntity> result = new APIResult<TokenEntity>();
		try {
			result.setState(StateEnum.NOT_IMPLEMENTED_REQUEST.getCode());
		} catch (Exception e) {
			if (StateEnum.SUCCESS.getCode() == result.getState())
				result.setState(StateEnum.ILLEGAL_REQUEST.getCode());
			result.setCause(e.getMessage());
			logger.error("exit switch user failed:", e);
		}

		return result;
	}

	/**
	 * 通过refresh token方式生成token
	 *
	 * @param clientId
	 * @param clientSecret
	 * @param refreshToken
	 * @param isValidComplex
	 *            是否校验特殊字符等复杂性
	 * @param result
	 * @param token
	 */
	private void genTokenByRefreshToken(String clientId, String clientSecret, String refreshToken, boolean isValidComplex,
										APIResult<TokenEntity> result, TokenEntity token) {
		// A blank refresh token is rejected before any network call, with ILLEGAL_TOKEN recorded
		// on the result.
		if (StringUtil.isBlank(refreshToken)) {
			result.setState(StateEnum.ILLEGAL_TOKEN.getCode());
			throw new BaseException("非法token");
		}

		// 请求参数
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// grant type
		nameValuePairs.add(new BasicNameValuePair("grant_type", "refresh_token"));
		// client id
		nameValuePairs.add(new BasicNameValuePair("client_id", clientId));
		// client secret
		nameValuePairs.add(new BasicNameValuePair("client_secret", clientSecret));
		// refresh token
		nameValuePairs.add(new BasicNameValuePair("refresh_token", refreshToken));

		try {
			// The parsed response's properties are copied onto the caller's token. Its new access
			// and refresh tokens then name every key written below.
			String response = ApacheHttpClient.doPost(casConfig.getAccessTokenUrl(), nameValuePairs, new Header[0]);
			TokenEntity responseEntity = JacksonUtil.getDTO(response, TokenEntity.class);
			BeanUtils.copyProperties(token, responseEntity);

			/**
			 * 再次产生access_token缓存
			 */
			// refresh token的hash键
			String rtkey = appConfig.getRedisKey("refresh.token", refreshToken);
			// Identity and hashed credentials come from the old refresh-token hash rather than
			// from the request, so the new access token carries the same user as the token it
			// replaces.
			Object userName = RedisUtil.redisTemplate.opsForHash().get(rtkey, "user.name");
			Object password = RedisUtil.redisTemplate.opsForHash().get(rtkey, "password");
			Object clientIdValue = RedisUtil.redisTemplate.opsForHash().get(rtkey, "client.id");
			Object clientSecretValue = RedisUtil.redisTemplate.opsForHash().get(rtkey, "client.secret");
			// 重新创建的access token修改client id和password为有效字段
			// 访问令牌键
			String atkey = appConfig.getRedisKey("access.token", token.getAccess_token());
			RedisUtil.redisTemplate.opsForHash().put(atkey, "grant.type", "password_credentials");
			RedisUtil.redisTemplate.opsForHash().put(atkey, "refresh.token", token.getRefresh_token());
			RedisUtil.redisTemplate.opsForHash().put(atkey, "user.name", userName);
			RedisUtil.redisTemplate.opsForHash().put(atkey, "password", password);
			RedisUtil.redisTemplate.opsForHash().put(atkey, "client.id", clientIdValue);
			RedisUtil.redisTemplate.opsForHash().put(atkey, "client.secret", clientSecretValue);
			// The access-token hash lives exactly expires_in seconds; verify treats its absence as
			// expiry or an unknown token.
			RedisUtil.redisTemplate.expire(atkey, token.getExpires_in(), TimeUnit.SECONDS);
			// 用于判断令牌是否过期的标识键，比令牌多保留一个有效期
			String jatkey = appConfig.getRedisKey("access.token", token.getAccess_token(), "0");
			// Value and lifetime are set in one call here. With expires_in 7200, the flag lasts
			// 14400 seconds, so verify reports expired between 7200 and 14400 seconds and illegal
			// after that.
			RedisUtil.redisTemplate.opsForValue().set(jatkey, "0", token.getExpires_in() * 2, TimeUnit.SECONDS);
			// 新refresh token沿用原refresh token的信息
			String newRtkey = appConfig.getRedisKey("refresh.token", token.getRefresh_token());
			// The whole old refresh hash is copied with replace false, so an existing destination
			// key is left unchanged. Only its access.token field is then pointed at the new access
			// token, and the old refresh key is not deleted here.
			RedisUtil.redisTemplate.copy(rtkey, newRtkey, false);
			RedisUtil.redisTemplate.opsForHash().put(newRtkey, "access.token", token.getAccess_token());
			RedisUtil.redisTemplate.expire(newRtkey, token.getExpires_in(), TimeUnit.SECONDS);
			if (tokenConfig.getPassword().isSingle()) {
				// This path calls cacheKeys, whereas the password path calls cleanAndCacheKeys.
				// The user key is built from String.valueOf(userName), which gives "null" when the
				// old hash held no user name.
				cacheKeys(appConfig.getRedisKey("key", String.valueOf(userName)), atkey, jatkey, newRtkey);
			}
		} catch (Exception e) {
			// Failures are wrapped without setting a state, so accessToken reports them as
			// ILLEGAL_REQUEST.
			throw new BaseException(e);
		}
	}

	/**
	 * 通过用户名密码方式生成token
	 *
	 * @param clientId
	 * @param clientSecret
	 * @param username
	 * @param password
	 * @param result
	 * @param token
	 */
	private void genTokenByPasswordCredentials(String clientId, String clientSecret, String username, String password,
			 APIResult<TokenEntity> result, TokenEntity token) {
		// Client credentials are checked before user credentials, so a request missing both gets
		// ILLEGAL_CLIENT_ID_SECRET.
		if (StringUtil.isBlank(clientId) || StringUtil.isBlank(clientSecret)) {
			result.setState(StateEnum.ILLEGAL_CLIENT_ID_SECRET.getCode());
			throw new BaseException("授权信息不完整");
		}

		if (StringUtil.isBlank(username) || StringUtil.isBlank(password)) {
			result.setState(StateEnum.ILLEGAL_ACCOUNT_PASSWORD.getCode());
			throw new BaseException("用户名或密码为空");
		}

		// 申请token
		// 请求参数
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// grant type
		nameValuePairs.add(new BasicNameValuePair("grant_type", "password"));
		// client id
		nameValuePairs.add(new BasicNameValuePair("client_id", clientId));
		// username
		nameValuePairs.add(new BasicNameValuePair("username", username));
		// user password
		nameValuePairs.add(new BasicNameValuePair("password", password));

		try {
			String response = ApacheHttpClient.doPost(casConfig.getAccessTokenUrl(), nameValuePairs, new Header[0]);
			TokenEntity responseEntity = JacksonUtil.getDTO(response, TokenEntity.class);
			BeanUtils.copyProperties(token, responseEntity);

			// 缓存中只存密码和客户端密钥的哈希
			password = new BCryptPasswordEncoder().encode(password);
			// BCrypt salts each encoding, so the stored hashes differ on every login. They can be
			// compared only through a BCrypt matcher, not by string equality.
			clientSecret = new BCryptPasswordEncoder().encode(clientSecret);

			/**
			 * 缓存access_token相关信息
			 */
			// 访问令牌键
			String atkey = appConfig.getRedisKey("access.token", token.getAccess_token());
			// 扩展处理添加用户名和密码字段
			RedisUtil.redisTemplate.opsForHash().put(atkey, "grant.type", "password_credentials");
			RedisUtil.redisTemplate.opsForHash().put(atkey, "user.name", username);
			RedisUtil.redisTemplate.opsForHash().put(atkey, "password", password);
			RedisUtil.redisTemplate.opsForHash().put(atkey, "client.id", clientId);
			RedisUtil.redisTemplate.opsForHash().put(atkey, "client.secret", clientSecret);
			// The refresh.token field links this access hash to its refresh hash, and the refresh
			// hash's access.token field links back. The refresh path relies on that link when it
			// copies the hash.
			RedisUtil.redisTemplate.opsForHash().put(atkey, "refresh.token", token.getRefresh_token());
			RedisUtil.redisTemplate.expire(atkey, token.getExpires_in(), TimeUnit.SECONDS);

			/**
			 * 缓存jude access_token相关信息
			 */
			// 用于判断令牌是否过期的标识键
			String jatkey = appConfig.getRedisKey("access.token", token.getAccess_token(), "0");
			// Setting the value and its expiry are two separate calls here. The flag keeps twice
			// the access token's lifetime, which lets verify tell an expired token from an unknown
			// one.
			RedisUtil.redisTemplate.opsForValue().set(jatkey, "0");
			RedisUtil.redisTemplate.expire(jatkey, token.getExpires_in() * 2, TimeUnit.SECONDS);

			/**
			 * 缓存refresh_token相关信息
			 */
			String rtkey = appConfig.getRedisKey("refresh.token", token.getRefresh_token());
			RedisUtil.redisTemplate.opsForHash().put(rtkey, "grant.type", "password_credentials");
			RedisUtil.redisTemplate.opsForHash().put(rtkey, "user.name", username);
			RedisUtil.redisTemplate.opsForHash().put(rtkey, "password", password);
			RedisUtil.redisTemplate.opsForHash().put(rtkey, "client.id", clientId);
			RedisUtil.redisTemplate.opsForHash().put(rtkey, "client.secret", clientSecret);
			RedisUtil.redisTemplate.opsForHash().put(rtkey, "access.token", token.getAccess_token());
			// 刷新标识过期时间跟access_token一样
			RedisUtil.redisTemplate.expire(rtkey, token.getExpires_in(), TimeUnit.SECONDS);

			// 单点登录：清理该用户之前登录的键，再记录本次的键，供登出时清理
			if (tokenConfig.getPassword().isSingle()) {
				cleanAndCacheKeys(appConfig.getRedisKey("key", username), atkey, jatkey, rtkey);
			}
		} catch (Exception e) {
			throw new BaseException(e);
		}

	}

	/**
	 * 校验令牌。
	 * 
	 * @param accessToken
	 *            String
	 * @return APIResult {@link String}
	 */
	@ApiOperation(value = "校验令牌", notes = "传入令牌")
	@Override
	public APIResult<String> verify(@ApiParam(name = "access_token", value = "访问令牌", required = true) @RequestParam(name = "access_token", required = true) String accessToken) {
		logger.debug("verify access_token");
		APIResult<String> result = new APIResult<String>();
		try {
			// 访问令牌键
			String atkey = appConfig.getRedisKey("access.token", accessToken);
			
			// jude access_token集合对象
			String jatkey = appConfig.getRedisKey("access.token", accessToken, "0");
			
			// Both keys missing means the token was never cached or its flag has also lapsed. Only
			// the flag present means the access hash expired within the flag's extra lifetime.
			if(!RedisUtil.redisTemplate.hasKey(atkey) && !RedisUtil.redisTemplate.hasKey(jatkey)) {
				result.setState(StateEnum.ILLEGAL_TOKEN.getCode());
				throw new BaseException("非法token");
			} else if(!RedisUtil.redisTemplate.hasKey(atkey) && RedisUtil.redisTemplate.hasKey(jatkey)) {
				result.setState(StateEnum.EXPIRED_TOKEN.getCode());
				throw new BaseException("token过期");
			}
			
			// grant type
			Object gtObject = RedisUtil.redisTemplate.opsForHash().get(atkey, "grant.type");
			
			// 用户名密码方式取用户名，客户端模式取client id
			Object unObject = RedisUtil.redisTemplate.opsForHash().get(atkey, "user.name");
			Object cidObject = RedisUtil.redisTemplate.opsForHash().get(atkey, "client.id");
			
			// A hash without grant.type makes toString throw a NullPointerException, which the
			// catch turns into ILLEGAL_TOKEN.
			String gt = gtObject.toString();
			result.addVariable("grant.type", gt);
			
			// Password grants return the user name as data, and client_credentials grants return
			// the client id. Both add clientId as a variable next to grant.type.
			if("password".equalsIgnoreCase(gt) || "password_credentials".equalsIgnoreCase(gt)) {
				result.setData(unObject.toString());
				result.addVariable("clientId", cidObject);
			} else if("client_credentials".equalsIgnoreCase(gt)) {
				result.setData(cidObject.toString());
				result.addVariable("clientId", cidObject);
			}  else {
				result.setState(StateEnum.ILLEGAL_GRANT_TYPE.getCode());
				throw new BaseException(StateEnum.ILLEGAL_GRANT_TYPE.getText());
			}
		} catch (Exception e) {
			// Failures default to ILLEGAL_TOKEN here, not ILLEGAL_REQUEST as in accessToken, while
			// the expired and grant-type codes set above are kept.
			if (StateEnum.SUCCESS.getCode() == result.getState())
				result.setState(StateEnum.ILLEGAL_TOKEN.getCode());
			result.setCause(e.getMessage());
			logger.error("access token failed:", e);
		}

		return result;
	}

}
