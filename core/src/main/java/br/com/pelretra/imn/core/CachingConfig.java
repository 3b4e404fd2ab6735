/*
 * Enables Spring's annotation-driven caching and supplies a single Guava-backed cache manager,
 * alongside public string constants. Every cache this manager creates is built from the same
 * builder, so all of them share one size limit and one expiry rule.
 */
package br.com.pelretra.imn.core;

import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.CachingConfigurerSupport;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.guava.GuavaCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableCaching
public class CachingConfig extends CachingConfigurerSupport {

    public static final String AUTHORIZED_ONUS = "authorizedOnus";
    public static final String UNAUTHORIZED_ONUS = "unauthorizedOnus";
    public static final String SCHEDULER = "scheduler";
    public static final String PROFILES = "profiles";
    public static final String SYNC = "sync";
    public static final String BRIDGES = "bridges";
    public static final String PORTS = "ports";
    public static final String DETAILS = "oltDetail";

    @Bean
    public CacheManager cacheManager()
    {
        GuavaCacheManager cacheManager = new GuavaCacheManager();
        // Each cache holds at most 2000 entries and drops an entry 10 seconds after it was
        // written, so a cached value is returned for no more than 10 seconds after it was stored.
        CacheBuilder<Object, Object> cacheBuilder = CacheBuilder.newBuilder().maximumSize(2000).expireAfterWrite(10, TimeUnit.SECONDS);

        cacheManager.setCacheBuilder(cacheBuilder);

        return cacheManager;
    }
}
