/*
 * Shared base for the OAuth provider services, giving them injected repositories and configs plus
 * helpers for account lookup, id generation and Redis key tracking. Account lookup reads
 * registration data when the register-mode flag is on and the user repository otherwise. cacheKeys
 * records cache key names in a Redis list whose lifetime follows the token config. cleanCacheKeys
 * later deletes every recorded key and then the list itself, so cleanAndCacheKeys swaps one
 * tracked group of keys for another.
 */
package com.lc.ibps.cloud.oauth.server.provider;

import com.lc.ibps.api.tenant.service.ITenantQueryService;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.UUIDUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.cloud.identifier.IdGenerator;
import com.lc.ibps.cloud.identifier.config.IdConfig;
import com.lc.ibps.cloud.oauth.helper.RegDataToUser;
import com.lc.ibps.cloud.oauth.server.config.CasConfig;
import com.lc.ibps.cloud.oauth.server.config.TokenConfig;
import com.lc.ibps.cloud.redis.config.AppConfig;
import com.lc.ibps.cloud.redis.utils.RedisUtil;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.party.repository.DefaultPartyRoleRepository;
import com.lc.ibps.org.party.repository.DefaultPartyUserRepository;
import com.lc.ibps.org.party.repository.PartyEmployeeRepository;
import com.lc.ibps.org.party.repository.PartyOrgRepository;
import com.lc.ibps.org.party.repository.PartyPositionRepository;
import com.lc.ibps.org.party.repository.PartyUserRepository;
import com.lc.ibps.register.constants.RegDBConstants;
import com.lc.ibps.register.persistence.entity.RegDataPo;
import com.lc.ibps.register.repository.RegDataRepository;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class BaseProvider {
	protected Logger logger = LoggerFactory.getLogger(this.getClass());
	@Autowired
	private IdGenerator idGenerator;
	
	@Autowired
	protected PartyUserRepository partyUserRepository;
	
	@Autowired
	protected DefaultPartyUserRepository defaultPartyUserRepository;
	
	@Autowired
	protected PartyEmployeeRepository partyEmployeeRepository;
	
	@Resource
	protected PartyOrgRepository partyOrgRepository;
	
	@Resource
	protected PartyPositionRepository partyPositionRepository;
	
	@Autowired
	protected DefaultPartyRoleRepository defaultPartyRoleRepository;
	
	@Resource
	protected RegDataRepository regDataRepository;
	
	@Resource
	protected ITenantQueryService tenantQueryService;
	
	@Autowired
	protected TokenConfig tokenConfig;
	
	@Autowired
	protected AppConfig appConfig;
	
	@Autowired
	private IdConfig idConfig;
	
	@Autowired
	protected CasConfig casConfig;
	
	/**
	 * 根据账号获取用户信息。
	 * @param account 账号
	 * @return PartyUserPo
	 */
	protected PartyUserPo getByAccount(String account){
 		// Null or empty accounts are rejected with BaseException before any lookup.
 		if (StringUtil.isEmpty(account)) {
			throw new BaseException("account is empty.");
		}
		
		PartyUserPo user = null;
		
		// 注册模式开关，开启时账号须为手机号。
		if (RegDBConstants.REGISTER_ENABLED) {
			// In register mode the account must pass the mobile-number check, because the
			// registration lookup below is by mobile.
			if (!StringValidator.isMobile(account)) {
				throw new BaseException("account is not phone number.");
			}
			
			RegDataPo regDataPo = this.regDataRepository.getByMobile(account);
			// A missing registration row leaves user null, so callers get null rather than an
			// exception for an unknown account.
			if (regDataPo != null) {
				user = RegDataToUser.toUser(regDataPo);
			}
 		}
		else{
			user = this.partyUserRepository.getByAccount(account);
		}
		return user;
	}
	
	protected String uuid() {
		// The id type is compared ignoring case: "SnowFlake" uses the id generator, while "uuid",
		// any other value or a null type all fall through to UUIDUtil.uuid().
		if ("SnowFlake".equalsIgnoreCase(this.idConfig.getType())) {
			return this.idGenerator.getId();
		}
		else if ("uuid".equalsIgnoreCase(this.idConfig.getType())) {
			return UUIDUtil.uuid();
		}
		return UUIDUtil.uuid();
	}
	
	/**
	 * 清理及缓存keys。
	 * <pre>
	 * 先清理key下所有值，再缓存新的keys
	 * </pre>
	 * @param key 列表key
	 * @param cacheKeys 要缓存的keys
	 */
	protected void cleanAndCacheKeys(String key, String... cacheKeys) {
		// Cleaning first deletes the keys recorded by the previous call, so afterwards the list
		// holds only the new names.
		cleanCacheKeys(key);
		cacheKeys(key, cacheKeys);
 	}
	
	protected void cacheKeys(String key, String... cacheKeys) {
		// A blank list key or an empty key array does nothing, leaving any existing list and its
		// expiry unchanged.
		if (StringUtil.isBlank(key) || BeanUtils.isEmpty(cacheKeys)) {
			return;
		}
		
		// 增加缓存
		long size = RedisUtil.redisTemplateString.opsForList().rightPushAll(key, cacheKeys);
		// The expiry, in seconds from TokenConfig.getRemind(), is reset on every push, so each
		// append extends the list's lifetime.
		RedisUtil.redisTemplateString.expire(key, this.tokenConfig.getRemind(), TimeUnit.SECONDS);
		logger.debug("{} size {}.", key, size);
	}
	
	/**
	 * 清理缓存Keys。
	 * @param key 列表key
	 */
	protected void cleanCacheKeys(String key){
		if (StringUtil.isBlank(key)) {
			return;
		}

		// 删除列表中记录的keys及列表本身
		long size =  RedisUtil.redisTemplateString.opsForList().size(key);
		logger.debug("{} size {}.", key, size);
		// Reading indices 0 to size covers the whole list, because Redis range ends are inclusive
		// and out-of-range ends are clamped.
		List<String> keys = RedisUtil.redisTemplateString.opsForList().range(key, 0, size);
		RedisUtil.redisTemplateString.delete(keys);
		// Deleting the list itself leaves no record, so a repeated clean on the same key finds
		// nothing more to delete.
		RedisUtil.redisTemplateString.delete(key);
 	}
}
