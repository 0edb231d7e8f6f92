/*
 * Counts failed logins per key in a Guava cache whose entries expire a day after their last write.
 * loginFailed increments the count, loginSucceeded removes the key, isBlocked compares the count
 * with MAX_ATTEMPT, and clearCache empties the cache when the bean is destroyed.
 */
package ru.brimelia.bis.core.server.services;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.core.server.spring.security.TOTPSecretGenerator;

@Service
public class LoginAttempts {
    
	private final static Logger logger = LoggerFactory.getLogger(TOTPSecretGenerator.class);
	private final int MAX_ATTEMPT = 3;//максимум попыток входа
	
	/**
	 * Each put restarts the one-day expiry, so a key whose count has not changed for a day starts
	 * again from zero.
	 */
	private LoadingCache<String, Integer> attemptsCache = CacheBuilder.newBuilder().
    		expireAfterWrite(1, TimeUnit.DAYS).build(new CacheLoader<String, Integer>() {
				@Override
				public Integer load(String key) {
					// An unknown key loads as 0, so get never needs a null check.
					return 0;
				}
        });
	
	/**->>
	 * Сбрасывает всё, ведь мы отмечаем только неудачные попытки входа
	 */
	public void loginSucceeded(String key){
		attemptsCache.invalidate(key);
	}
	
	/**->>
	 * Ничего не делает
	 */
	public void captchaSucceeded(String key){
	}
	
	/**->>
	 * Фиксируем очередную неудачную попытку
	 */
	public void loginFailed(String key){
		int attempts = 0;
		try {
			// For example, after two failures the stored 2 is read here, becomes 3 and is put
			// back.
			attempts = attemptsCache.get(key).intValue();
		} catch (ExecutionException e) {
			attempts = 0;
		}
		attempts++;
		attemptsCache.put(key, attempts);
	}
	
	/**->>
	 * Проверяем возможно ли дальше пытаться логиниться
	 */
	public boolean isBlocked(String key){
		try {
			// With MAX_ATTEMPT at 3, counts 0 to 2 pass and 3 or more block; get on an unknown key
			// also stores a 0 entry.
			return attemptsCache.get(key).intValue() >= MAX_ATTEMPT;
		} catch (ExecutionException e) {
			return false;
		}
	}
	
	@PreDestroy
	public void clearCache(){
		logger.debug("уничтожаем кэш  размером: " + attemptsCache.size() + ", статистика: " + attemptsCache.stats().toString());
		// cleanUp runs the cache's pending maintenance after every entry has been invalidated.
		attemptsCache.invalidateAll();
		attemptsCache.cleanUp();
	}
}
