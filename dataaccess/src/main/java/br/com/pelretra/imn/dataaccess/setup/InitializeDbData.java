/*
 * Seeds an empty database with default features, two groups, their permissions and one user, all
 * while the object is being constructed. The constructor stores the five repositories and then
 * calls initializeDb. That method creates the features first, because both permission builders
 * look features up in the repository. Groups, permissions and the user follow only when no group
 * exists yet. Each step is guarded by a count check, so a run against populated tables skips those
 * steps.
 */
package br.com.pelretra.imn.dataaccess.setup;

import br.com.pelretra.imn.dataaccess.FeatureRepository;
import br.com.pelretra.imn.dataaccess.GroupPermissionRepository;
import br.com.pelretra.imn.dataaccess.GroupRepository;
import br.com.pelretra.imn.dataaccess.UserPermissionRepository;
import br.com.pelretra.imn.dataaccess.UserRepository;
import br.com.pelretra.imn.model.entity.Feature;
import br.com.pelretra.imn.model.entity.Group;
import br.com.pelretra.imn.model.entity.GroupPermission;
import br.com.pelretra.imn.model.entity.User;

import java.util.ArrayList;
import java.util.List;

public class InitializeDbData {

	private final UserRepository userRepository;

	private final GroupRepository groupRepository;

	private final FeatureRepository featureRepository;

	private final GroupPermissionRepository groupPermissionRepository;

	private final UserPermissionRepository userPermissionRepository;

	public InitializeDbData(UserRepository userRepository,
			GroupRepository groupRepository,
			FeatureRepository featureRepository,
			GroupPermissionRepository groupPermissionRepository,
			UserPermissionRepository userPermissionRepository) {

		this.userRepository            = userRepository;
		this.groupRepository           = groupRepository;
		this.featureRepository         = featureRepository;
		this.groupPermissionRepository = groupPermissionRepository;
		this.userPermissionRepository  = userPermissionRepository;

		// Seeding runs only after every field is assigned, because initializeDb reads those
		// repositories. Any exception thrown here propagates out of the constructor and fails the
		// bean creation.
		initializeDb();
	}


	/**
	 * Initializing Database
	 */
	private void initializeDb() {

		// Features must exist before the group branch below runs, since its permission builders
		// find them by action or load them all.
		if (this.featureRepository.count() == 0)
			initFeatures();
		
		if (this.groupRepository.count() == 0) {
			Group admin = new Group("ADMIN", "Grupo de Administradores");
			// The returned instance is kept because it is the saved entity that the permissions
			// and the user then reference.
			admin = this.groupRepository.save(admin);
			
			Group operator = new Group("OPER", "Grupo de Operadores");
			operator = this.groupRepository.save(operator);
			
			initAdminGroupPermissions(admin);
			initOperatorGroupPermissions(operator);
			
			// This check sits inside the group branch, so the admin user is created only on a run
			// that also creates the groups. A database with groups but no users gets no user.
			if (this.userRepository.count() == 0) {
				User adminUser = new User("admin", "admin", "admin", admin);
				adminUser = this.userRepository.save(adminUser);
			}
		}
		
	

	}
	
	/**
	 * Grants the operator group six list features, each fetched by its FeatureEnum action, and
	 * stores them in one batch save.
	 */
	private void initOperatorGroupPermissions(Group oper) {
		List<GroupPermission> permissions = new ArrayList<GroupPermission>();
		permissions.add(new GroupPermission(oper
				, this.featureRepository.findByAction(Feature.FeatureEnum.OLT_LIST.getAction())));
		
		permissions.add(new GroupPermission(oper
				, this.featureRepository.findByAction(Feature.FeatureEnum.ALARM_LIST.getAction())));
		
		permissions.add(new GroupPermission(oper
				, this.featureRepository.findByAction(Feature.FeatureEnum.ONU_LIST.getAction())));
		
		permissions.add(new GroupPermission(oper
				, this.featureRepository.findByAction(Feature.FeatureEnum.BRIDGE_LIST.getAction())));
		
		permissions.add(new GroupPermission(oper
				, this.featureRepository.findByAction(Feature.FeatureEnum.GTP_LIST.getAction())));
		
		permissions.add(new GroupPermission(oper
				, this.featureRepository.findByAction(Feature.FeatureEnum.PACKET_RULE_LIST.getAction())));
		
		this.groupPermissionRepository.save(permissions);
	}
	
	private void initAdminGroupPermissions(Group admin) {
		// Loads every stored feature, not only the ones initFeatures inserted, so the admin group
		// gets one permission per feature row present at this point.
		List<Feature> allFeatures = this.featureRepository.findAll();
		List<GroupPermission> permissions = new ArrayList<GroupPermission>();
		allFeatures.forEach(x -> permissions.add(new GroupPermission(admin, x)));
		this.groupPermissionRepository.save(permissions);
	}

	
	private void initFeatures() {
		List<Feature> features = new ArrayList<Feature>();
		// Builds one Feature per FeatureEnum constant, in declaration order. A newly added
		// constant gets a row only when the feature table is empty, because initFeatures runs only
		// then.
		for (Feature.FeatureEnum feature : Feature.FeatureEnum.values()) {
			features.add(new Feature(feature));
		}
		this.featureRepository.save(features);
	}
}
