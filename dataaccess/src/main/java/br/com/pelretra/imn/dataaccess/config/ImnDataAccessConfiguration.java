/*
 * Wires the data-access layer into Spring. It enables JPA repositories in the package of
 * OltRepository and scans for entities in the package of Olt. It then registers one
 * InitializeDbData bean, built from five repositories, so that its seeding runs while the context
 * starts.
 */
package br.com.pelretra.imn.dataaccess.config;

import br.com.pelretra.imn.dataaccess.FeatureRepository;
import br.com.pelretra.imn.dataaccess.GroupPermissionRepository;
import br.com.pelretra.imn.dataaccess.GroupRepository;
import br.com.pelretra.imn.dataaccess.OltRepository;
import br.com.pelretra.imn.dataaccess.UserPermissionRepository;
import br.com.pelretra.imn.dataaccess.UserRepository;
import br.com.pelretra.imn.dataaccess.setup.InitializeDbData;
import br.com.pelretra.imn.model.entity.Olt;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@Configuration
@EnableJpaRepositories(basePackageClasses = OltRepository.class)
@EntityScan(basePackageClasses = Olt.class)
public class ImnDataAccessConfiguration {

	@Bean
	@Scope("singleton")
	public InitializeDbData initializeDbData(UserRepository userRepository, GroupRepository groupRepository,
			FeatureRepository featureRepository, GroupPermissionRepository groupPermissionRepository,
			UserPermissionRepository userPermissionRepository) {
		// Spring supplies each repository parameter by type. The InitializeDbData constructor does
		// the seeding itself, so creating this bean is what fills an empty database.
		return new InitializeDbData(userRepository, groupRepository, featureRepository, groupPermissionRepository,
				userPermissionRepository);
	}

}
