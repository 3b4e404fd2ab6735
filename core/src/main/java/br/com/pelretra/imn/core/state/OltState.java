/*
 * Holds the pending work for one OLT, identified by its id: lists of entities to delete or to
 * save, plus sync reports built from deleted bridges and ONUs. The work lists start null and
 * change only through their setters, so readers must check for null. The two report lists start
 * empty and only grow, because the setSync methods append to them. equals and hashCode read only
 * oltId, so two states for the same OLT count as equal in a set or map even when their lists
 * differ.
 */
package br.com.pelretra.imn.core.state;

import br.com.pelretra.imn.model.entity.Bridge;
import br.com.pelretra.imn.model.entity.Fxs;
import br.com.pelretra.imn.model.entity.GponEncapsulationMethod;
import br.com.pelretra.imn.model.entity.GponTrafficProfile;
import br.com.pelretra.imn.model.entity.MulticastControlEntry;
import br.com.pelretra.imn.model.entity.MulticastControlList;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.entity.PacketRule;
import br.com.pelretra.imn.model.entity.PacketRuleGroup;
import br.com.pelretra.imn.model.entity.PacketRuleValue;
import br.com.pelretra.imn.model.entity.SyncBridgeReport;
import br.com.pelretra.imn.model.entity.SyncOnuReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Classe que representa o state de opera√ß√µes para uma √∫nica OLT
 *
 */
public class OltState {
	/**
	 * This is the only field that equals and hashCode read, so changing it while the object sits
	 * in a hash-based collection leaves it filed under the old hash.
	 */
	private Integer oltId;
	
	/**
	 * Each work list is null until its setter runs; getters return the stored list itself, so a
	 * caller that mutates it changes this state.
	 */
	private List<Onu> 								deleteOnus;
	private List<Onu> 								updatedOnus;
	private List<Onu> 								onusAuthorizedStatus;
	private List<Bridge> 							bridgesToClearPacketRule;
	/**
	 * Holds bare bridge ids beside bridgesToDelete, which holds whole Bridge objects; the two are
	 * set independently and nothing here keeps them in step.
	 */
	private List<Integer> 							bridgeIdToDelete;
	private List<Bridge> 							bridgesToDelete;
	private List<GponEncapsulationMethod> 			gemPortsToDelete;
	private Olt 									olt;
	private List<GponTrafficProfile>				gtpsToDelete;
	private List<GponTrafficProfile>				gtpsToPersist;
	private List<GponEncapsulationMethod> 			gemPortsToPersist;
	private List<MulticastControlEntry>				mcesToDelete;
	private List<MulticastControlList>				mclsToDelete;
	private List<MulticastControlList>				mclsToPersist;
	private List<MulticastControlEntry>				mcesToPersist;
	private List<PacketRuleValue>					prvsToDelete;
	private List<PacketRule>						prsToDelete;
	private List<PacketRuleGroup>					prgsToDelete;
	private List<PacketRuleValue>					prvsToSave;
	private List<PacketRule>						prsToSave;
	private List<PacketRuleGroup>					prgsToSave;
	private List<Bridge> 							bridgesToPersist;
	private List<Fxs>								fxsToSave;
	
	/**
	 * Unlike the work lists, these start empty and no setter replaces them, so their getters never
	 * return null.
	 */
	private List<SyncBridgeReport> 					syncBridgeReports = new ArrayList<>();
	private List<SyncOnuReport> 					syncOnuReports = new ArrayList<>();

	public OltState(Integer oltId) {
		this.oltId = oltId;
	}
	
	public Integer getOltId() {
		return oltId;
	}

	public void setOltId(Integer oltId) {
		this.oltId = oltId;
	}

	public List<Onu> getDeleteOnus() {
		return deleteOnus;
	}
	
	public void setDeleteOnus(List<Onu> deleteOnus) {
		this.deleteOnus = deleteOnus;
	}
	
	public List<Onu> getUpdatedOnus() {
		return updatedOnus;
	}
	
	public void setUpdatedOnus(List<Onu> updatedOnus) {
		this.updatedOnus = updatedOnus;
	}
	
	public List<Bridge> getBridgesToClearPacketRule() {
		return bridgesToClearPacketRule;
	}
	
	public void setBridgesToClearPacketRule(List<Bridge> bridgesToClearPacketRule) {
		this.bridgesToClearPacketRule = bridgesToClearPacketRule;
	}
	
	public List<Integer> getBridgeIdToDelete() {
		return bridgeIdToDelete;
	}
	
	public void setBridgeIdToDelete(List<Integer> bridgeIdToDelete) {
		this.bridgeIdToDelete = bridgeIdToDelete;
	}
	
	public List<Bridge> getBridgesToDelete() {
		return bridgesToDelete;
	}
	
	public void setBridgesToDelete(List<Bridge> bridgesToDelete) {
		this.bridgesToDelete = bridgesToDelete;
	}
	
	public List<GponEncapsulationMethod> getGemPortsToDelete() {
		return gemPortsToDelete;
	}
	
	public void setGemPortsToDelete(List<GponEncapsulationMethod> gemPortsToDelete) {
		this.gemPortsToDelete = gemPortsToDelete;
	}

	public Olt getOlt() {
		return olt;
	}

	public void setOlt(Olt olt) {
		this.olt = olt;
	}
	
	public List<GponTrafficProfile> getGtpsToDelete() {
		return gtpsToDelete;
	}

	public void setGtpsToDelete(List<GponTrafficProfile> gtpsToDelete) {
		this.gtpsToDelete = gtpsToDelete;
	}

	public List<GponTrafficProfile> getGtpsToPersist() {
		return gtpsToPersist;
	}

	public void setGtpsToPersist(List<GponTrafficProfile> gtpsToPersist) {
		this.gtpsToPersist = gtpsToPersist;
	}

	public List<GponEncapsulationMethod> getGemPortsToPersist() {
		return gemPortsToPersist;
	}

	public void setGemPortsToPersist(List<GponEncapsulationMethod> gemPortsToPersist) {
		this.gemPortsToPersist = gemPortsToPersist;
	}

	public List<MulticastControlEntry> getMcesToDelete() {
		return mcesToDelete;
	}

	public void setMcesToDelete(List<MulticastControlEntry> mcesToDelete) {
		this.mcesToDelete = mcesToDelete;
	}

	public List<MulticastControlList> getMclsToDelete() {
		return mclsToDelete;
	}

	public void setMclsToDelete(List<MulticastControlList> mclsToDelete) {
		this.mclsToDelete = mclsToDelete;
	}

	public List<MulticastControlList> getMclsToPersist() {
		return mclsToPersist;
	}

	public void setMclsToPersist(List<MulticastControlList> mclsToPersist) {
		this.mclsToPersist = mclsToPersist;
	}

	public List<MulticastControlEntry> getMcesToPersist() {
		return mcesToPersist;
	}

	public void setMcesToPersist(List<MulticastControlEntry> mcesToPersist) {
		this.mcesToPersist = mcesToPersist;
	}

	public List<PacketRuleValue> getPrvsToDelete() {
		return prvsToDelete;
	}

	public void setPrvsToDelete(List<PacketRuleValue> prvsToDelete) {
		this.prvsToDelete = prvsToDelete;
	}

	public List<PacketRule> getPrsToDelete() {
		return prsToDelete;
	}

	public void setPrsToDelete(List<PacketRule> prsToDelete) {
		this.prsToDelete = prsToDelete;
	}

	public List<PacketRuleGroup> getPrgsToDelete() {
		return prgsToDelete;
	}

	public void setPrgsToDelete(List<PacketRuleGroup> prgsToDelete) {
		this.prgsToDelete = prgsToDelete;
	}

	public List<PacketRuleValue> getPrvsToSave() {
		return prvsToSave;
	}

	public void setPrvsToSave(List<PacketRuleValue> prvsToSave) {
		this.prvsToSave = prvsToSave;
	}

	public List<PacketRule> getPrsToSave() {
		return prsToSave;
	}

	public void setPrsToSave(List<PacketRule> prsToSave) {
		this.prsToSave = prsToSave;
	}

	public List<PacketRuleGroup> getPrgsToSave() {
		return prgsToSave;
	}

	public void setPrgsToSave(List<PacketRuleGroup> prgsToSave) {
		this.prgsToSave = prgsToSave;
	}

	public List<Bridge> getBridgesToPersist() {
		return bridgesToPersist;
	}

	public void setBridgesToPersist(List<Bridge> bridgesToPersist) {
		this.bridgesToPersist = bridgesToPersist;
	}
	
	public List<Fxs> getFxsToSave() {
		return fxsToSave;
	}
	
	public void setFxsToSave(List<Fxs> fxsToSave) {
		this.fxsToSave = fxsToSave;
	}

	public List<SyncBridgeReport> getSyncBridgeReports() {
		return syncBridgeReports;
	}

	/**
	 * Despite its name, this appends rather than replaces: it builds one report per bridge,
	 * stamped with the current time and tagged with the given oltId rather than this state's own.
	 * The LinkedHashSet keeps bridge order and drops any report equal to an earlier one in the
	 * same call. Reports from earlier calls are not compared, and an empty list adds nothing.
	 */
	public void setSyncBridgeReport(List<Bridge> bridgesToDelete, Integer oltId) {	
		
		LinkedHashSet<SyncBridgeReport> hashSyncBridgeReports = new LinkedHashSet<>();
		for (Bridge bridge : bridgesToDelete) {
	
			SyncBridgeReport syncBridgeReport = new SyncBridgeReport();
			
			syncBridgeReport.setDataInicioProcessamento(Calendar.getInstance());
			syncBridgeReport.setOltId(oltId);
			syncBridgeReport.setName(bridge.getName());
			syncBridgeReport.setBridgeInterface(bridge.getBridgeInterface());
			syncBridgeReport.setPhysical(bridge.getPhysical());
	            // The ONU id is copied only when the bridge has an ONU that has an id; otherwise
	            // the report keeps the onuId a new SyncBridgeReport starts with.
	            if(bridge.getOnu() != null && bridge.getOnu().getId() != null) {
            	syncBridgeReport.setOnuId(bridge.getOnu().getId());
            }
			
	        hashSyncBridgeReports.add(syncBridgeReport);
		}
		syncBridgeReports.addAll(hashSyncBridgeReports);
	}
	
	public List<SyncOnuReport> getSyncOnuReports() {
		return syncOnuReports;
	}

	/**
	 * Also appends. With no requested report, OLT id and name come from each ONU. With a requested
	 * report, its id, OLT id, OLT name and request date go into every new report, so three ONUs
	 * and a requested id of 7 yield three reports that all carry id 7. The set then keeps or drops
	 * these according to SyncOnuReport's equals.
	 */
	public void  setSyncOnuReport(List<Onu> deleteOnus, SyncOnuReport syncOnuReportSolicitado) {

		LinkedHashSet<SyncOnuReport> hashSyncOnuReports = new LinkedHashSet<>();
		for (Onu onu : deleteOnus) {
			SyncOnuReport syncOnuReport = new SyncOnuReport();
			if(syncOnuReportSolicitado==null) {
				syncOnuReport.setOltId(onu.getOltId());
				syncOnuReport.setOltName(onu.getOltName());
			} else {
				syncOnuReport.setId(syncOnuReportSolicitado.getId());
				syncOnuReport.setOltId(syncOnuReportSolicitado.getOltId());
				syncOnuReport.setOltName(syncOnuReportSolicitado.getOltName());
				syncOnuReport.setDataSolicitacao(syncOnuReportSolicitado.getDataSolicitacao());
			}
			// The start time is read separately for each ONU, so reports from one call can differ
			// by the time the loop takes.
			syncOnuReport.setDataInicioProcessamento(Calendar.getInstance());
			
			syncOnuReport.setOnuName(onu.getName());
            syncOnuReport.setSerialNumber(onu.getSerialNumber());
            syncOnuReport.setPortInterface(onu.getPortInterface());
			syncOnuReport.setDescription(onu.getDescription());

            
            hashSyncOnuReports.add(syncOnuReport);
		}
        syncOnuReports.addAll(hashSyncOnuReports);
	}

	/**
	 * Unlike the overload, this stamps the start time onto the caller's own object and adds that
	 * same instance, so later changes the caller makes show up in the list; null is ignored.
	 */
	public void  setSyncOnuReport(SyncOnuReport syncOnuReportSolicitado) {
		
		if(syncOnuReportSolicitado!=null) {
			syncOnuReportSolicitado.setDataInicioProcessamento(Calendar.getInstance());
			syncOnuReports.add(syncOnuReportSolicitado);
		}
	}

	@Override
	public int hashCode() {
		// The hash is 31 + oltId.hashCode(), or 31 when oltId is null; oltId 5 gives 36.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((oltId == null) ? 0 : oltId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// OltState; two null oltIds count as equal.
		if (getClass() != obj.getClass())
			return false;
		OltState other = (OltState) obj;
		if (oltId == null) {
			if (other.oltId != null)
				return false;
		} else if (!oltId.equals(other.oltId))
			return false;
		return true;
	}

	
}
