package br.com.pelretra.imn.core.validator;

import br.com.pelretra.imn.model.enumeration.GponTrafficProfileDbaExtraUsBwType;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.vm.GponTrafficProfileVm;

import java.util.List;

/**
 * Validates GPON traffic profile requests, collecting every field error into one message joined by
 * "<br>" before throwing, so a client sees all problems at once.
 */
public class GponTrafficProfileValidator {
	
	private static final String LINE_BREAK = "<br>";
	
	private static final int PELRETRA_MAX_GTP_ID = 128;	
	private static final int PELRETRA_MAX_BANDWIDTH = 1240640;	
	private static final int PELRETRA_MAX_CBR_BANDWIDTH = 833024;
	private static final int PELRETRA_MIN_BANDWIDTH = 256;
	
	private static final int ZHONE_MAX_GTP_ID = Integer.MAX_VALUE;	
	private static final int ZHONE_MAX_BANDWIDTH = 1048576;	
	private static final int ZHONE_MAX_CBR_BANDWIDTH = 454208;	
	private static final int ZHONE_MIN_BANDWIDTH = 128;
	private static final int ZHONE_MIN_CBR_BANDWIDTH = 512;
	private static final int ZHONE_MIN_ASSURED_BANDWIDTH = 256;
		
	public void validateCreateGtp(GponTrafficProfileVm gtp, OltModel model) throws BadRequestException {
		validateGtp(gtp);
		validateGtpFields(gtp, model, true);
	}

	public void validateUpdateGtp(GponTrafficProfileVm gtp, OltModel model) throws BadRequestException {
		validateGtp(gtp);
		validateGtpFields(gtp, model, false);
	}
	
	public void validateOltId(Integer oltId) throws BadRequestException {
		if (!isValidId(oltId)) {
			throw new BadRequestException("OLT id must not be null, lower than or equal zero");
		} 
	}

	public void validateGtpId(Integer gtpId) throws BadRequestException {
		if (!isValidId(gtpId)) {
			throw new BadRequestException("GTP id must not be null, lower than or equal zero");
		} 
	}
	
	public void validateDeleteGtps(List<Integer> gtpIds) throws BadRequestException {
		validateGtpIds(gtpIds);
	}

	private void validateGtpIds(List<Integer> gtpIds) throws BadRequestException {
		for (Integer gtpId : gtpIds) {
			if (gtpId == null) {
				throw new BadRequestException("A list of valid ids should be provided: " + gtpIds);
			}
		}
	}
	
	/**
	 * Limits depend on the OLT model: Pelretra8820i uses the PELRETRA_* set and every other
	 * model, including null, falls to the ZHONE_* set.
	 */
	private void validateGtpFields(GponTrafficProfileVm gtp, OltModel model, boolean isCreation) throws BadRequestException {
		StringBuilder msg = new StringBuilder();
		
		int maxGtpId;
		int maxBandwidth;
		int maxCbrBandwidth;
		
		int minMaxBandwidth;
		int minAssuredBandwidth;
		int minCbrBandwidth;
		int minUbrBandwidth;
		
		if (OltModel.Pelretra8820i.equals(model)) {
			maxGtpId = PELRETRA_MAX_GTP_ID;
			maxBandwidth = PELRETRA_MAX_BANDWIDTH;
			maxCbrBandwidth = PELRETRA_MAX_CBR_BANDWIDTH;
			minMaxBandwidth = PELRETRA_MIN_BANDWIDTH;
			minAssuredBandwidth = PELRETRA_MIN_BANDWIDTH;
			minCbrBandwidth = PELRETRA_MIN_BANDWIDTH;
			minUbrBandwidth = PELRETRA_MIN_BANDWIDTH;		
		} else {
			maxGtpId = ZHONE_MAX_GTP_ID;
			maxBandwidth = ZHONE_MAX_BANDWIDTH;
			maxCbrBandwidth = ZHONE_MAX_CBR_BANDWIDTH;
			minUbrBandwidth = ZHONE_MIN_BANDWIDTH;
			minCbrBandwidth = ZHONE_MIN_CBR_BANDWIDTH;
			minAssuredBandwidth = ZHONE_MIN_ASSURED_BANDWIDTH;
			minMaxBandwidth = ZHONE_MIN_BANDWIDTH;
		}
		
		// Creation and update differ only in the id rules and in checking gtpId and oltId, which
		// are checked at creation only.
		if (isCreation) {
			if (gtp.getId() != null) {
				throw new BadRequestException("Id should not be provided at creation: " + gtp.getId());
			}
		} else {
			if (gtp.getId() == null) {
				throw new BadRequestException("Id should be provided at update: " + gtp.getId());
			}
		}

		// With ZHONE_MAX_GTP_ID at Integer.MAX_VALUE the upper bound never rejects, so for those
		// models only null and values below 1 fail.
		if (isCreation) {
			if (gtp.getGtpId() == null || gtp.getGtpId() < 1 || gtp.getGtpId() > maxGtpId) {
				msg.append("GTP device id must be between 1 and ").append(maxGtpId).append(LINE_BREAK);
			}			
		}
		
		if (!StringContentValidator.isValidContentLengthMax20(gtp.getName())) {
			msg.append("Name cannot be null, empty or greater than 20 characters").append(LINE_BREAK);		
		}
		
		if (isCreation && !isValidId(gtp.getOltId())) {
			msg.append("OLT id must not be null, equal or lower than zero").append(LINE_BREAK);
		}	
		
		// These fields are required only for non-Pelretra models; guaranteed bandwidth uses a
		// step of 512, e.g. 1024 passes and 768 fails.
		if (!OltModel.Pelretra8820i.equals(model)) {
			if (!isNotNullAndMultipleOf(gtp.getGuaranteedUpstreamBw(), 512) 
					|| (gtp.getGuaranteedUpstreamBw() != 0 && !isValueBetween(gtp.getGuaranteedUpstreamBw(), 512, ZHONE_MAX_BANDWIDTH))) {
				msg.append("Guaranteed bandwidth must be zero or between 512 and ").append(ZHONE_MAX_BANDWIDTH).append(" and multiple of 512").append(LINE_BREAK);
			}
			
			if (gtp.getTrafficClass() == null) {
				msg.append("Traffic Class cannot be null").append(LINE_BREAK);
			}
			
			if (gtp.getCompensated() == null) {
				msg.append("Compensated cannot be null").append(LINE_BREAK);
			}
			
			if (gtp.getShared() == null) {
				msg.append("Shared cannot be null").append(LINE_BREAK);
			}
			
			if (gtp.getDbaEnabled() == null) {
				msg.append("DBA enabled cannot be null").append(LINE_BREAK);
			}
		}
		
		// Null fails the multiple check first, so the later getter is never unboxed as null; zero
		// is always accepted, e.g. 0 or 320 on Pelretra, but 192 fails.
		if (!isNotNullAndMultipleOf(gtp.getDbaFixedUsUbrBw(), 64)
				|| (gtp.getDbaFixedUsUbrBw() != 0 && !isValueBetween(gtp.getDbaFixedUsUbrBw(), minUbrBandwidth, maxBandwidth))) {
			msg.append("Fixed UBR bandwidth must be zero or between ").append(minUbrBandwidth).append(" and ").append(maxBandwidth).append(" and multiple of 64").append(LINE_BREAK);
		}		

		if (!isNotNullAndMultipleOf(gtp.getDbaFixedUsCbrBw(), 64)
				|| (gtp.getDbaFixedUsCbrBw() != 0 && !isValueBetween(gtp.getDbaFixedUsCbrBw(), minCbrBandwidth, maxCbrBandwidth))) {
			msg.append("Fixed CBR bandwidth must be zero or between ").append(minCbrBandwidth).append(" and ").append(maxCbrBandwidth).append(" and multiple of 64").append(LINE_BREAK);
		}
		
		if (!isNotNullAndMultipleOf(gtp.getDbaAssuredUsBw(), 64) 
				|| (gtp.getDbaAssuredUsBw() != 0 && !isValueBetween(gtp.getDbaAssuredUsBw(), minAssuredBandwidth, maxBandwidth))) {
			msg.append("Assured bandwidth must be zero or between ").append(minAssuredBandwidth).append(" and ").append(maxBandwidth).append(" and multiple of 64").append(LINE_BREAK);
		}
		
		// Pelretra requires a nonzero maximum, while other models also accept zero; the inner
		// zero test reports a null maximum as invalid as well.
		if (!isNotNullAndMultipleOf(gtp.getDbaMaxUsBw(), 64)
				|| !isValueBetween(gtp.getDbaMaxUsBw(), minMaxBandwidth, maxBandwidth)) {
			if (OltModel.Pelretra8820i.equals(model)) {
				msg.append("Maximum bandwidth must be between ").append(minMaxBandwidth).append(" and ").append(maxBandwidth).append(" and multiple of 64").append(LINE_BREAK);
			} else {
				// A null maximum on a non-Pelretra model is reported as a bad request too.
				if (gtp.getDbaMaxUsBw() == null || gtp.getDbaMaxUsBw() != 0) {
					msg.append("Maximum bandwidth must be zero or between ").append(minMaxBandwidth).append(" and ").append(maxBandwidth).append(" and multiple of 64").append(LINE_BREAK);
				}
			}
		}
		
		if (gtp.getDbaExtraUsBwType() == null) {
			msg.append("Extra bandwidth type cannot be null").append(LINE_BREAK);
		} 
        
		// The cross-field checks below skip sums whose bandwidth fields are null, since those
		// were already reported above.
		if (OltModel.Pelretra8820i.equals(model)) {
			validateGtpForPelretra(gtp, msg);			
		} else {
			validateGtpForZhone(gtp, msg);
		}
		
		if (msg.length() > 0) {
			throw new BadRequestException(msg.toString());
		}
	}

	/**
	 * With DBA enabled, fixed UBR plus fixed CBR must reach 128, e.g. 64 + 64 passes; the maximum
	 * must cover fixed plus assured.
	 */
	private void validateGtpForZhone(GponTrafficProfileVm gtp, StringBuilder msg) {
		if (Boolean.TRUE.equals(gtp.getDbaEnabled())) {
			if (gtp.getDbaFixedUsUbrBw() == null || gtp.getDbaFixedUsCbrBw() == null) {
				return;
			}
			// If DBA is enabled, sum of Fixed UBR and Fixed CBR must not be lower than 128
			int sum = gtp.getDbaFixedUsUbrBw() + gtp.getDbaFixedUsCbrBw();
			if (sum < ZHONE_MIN_BANDWIDTH) {
				msg.append("if DBA is enabled, sum of Fixed UBR and Fixed CBR must not be lower than ").append(ZHONE_MIN_BANDWIDTH).append(LINE_BREAK);
			}
			
			// If DBA is enabled, Maximum bandwidth must not be lower than sum of Fixed UBR, Fixed CBR and Assured bandwith
			if (gtp.getDbaAssuredUsBw() == null || gtp.getDbaMaxUsBw() == null) {
				return;
			}
			sum += gtp.getDbaAssuredUsBw();			
			if (gtp.getDbaMaxUsBw() < sum) {
				msg.append("if DBA is enabled, Maximum bandwidth must not be lower than sum of Fixed UBR, Fixed CBR and Assured bandwith");
			}			
		} else {
			// If DBA is disabled, Guaranteed upstream bandwidth must not be zero
			if (gtp.getGuaranteedUpstreamBw() != null && gtp.getGuaranteedUpstreamBw() == 0) {
				msg.append("if DBA is disabled, Guaranteed upstream bandwidth must not be zero");
			}
		}
	}

	/**
	 * For Pelretra the maximum must cover fixed UBR, fixed CBR and assured, e.g. 256 + 0 + 512
	 * needs a maximum of at least 768.
	 */
	private void validateGtpForPelretra(GponTrafficProfileVm gtp, StringBuilder msg) {
		if (gtp.getDbaFixedUsUbrBw() == null || gtp.getDbaFixedUsCbrBw() == null
				|| gtp.getDbaAssuredUsBw() == null || gtp.getDbaMaxUsBw() == null) {
			return;
		}
		// Maximum bandwidth must not be lower than sum of Fixed UBR, Fixed CBR and Assured bandwith
		int sum = gtp.getDbaFixedUsUbrBw() + gtp.getDbaFixedUsCbrBw() + gtp.getDbaAssuredUsBw();			
		if (gtp.getDbaMaxUsBw() < sum) {
			msg.append("Maximum bandwidth must not be lower than sum of Fixed UBR, Fixed CBR and Assured bandwith").append(LINE_BREAK);
		}
		
		// Sum of Fixed UBR, Fixed CBR and Assured bandwith must not be zero if Extra bandwidth type is different from BESTEFFORT
		if (sum == 0 && !GponTrafficProfileDbaExtraUsBwType.BESTEFFORT.equals(gtp.getDbaExtraUsBwType())) {
			msg.append("Sum of Fixed UBR, Fixed CBR and Assured bandwith must not be zero if Extra bandwidth type is different from BESTEFFORT");
		}
	}
	
	private void validateGtp(GponTrafficProfileVm gtp) throws BadRequestException {
		if (gtp == null) {
			throw new BadRequestException("GPON Traffic Profile cannot be null");
		} 		
	}
	
	/**
	 * Ids must be non-null and strictly positive.
	 */
	private boolean isValidId(Integer id) {
		return id != null && id > 0;
	}

	private boolean isNotNullAndMultipleOf(Integer value, int multiple) {
		return value != null && isMultipleOf(value, multiple);
	}
	
	/**
	 * Both bounds are inclusive.
	 */
	private boolean isValueBetween(int value, int min, int max) {
		return value >= min && value <= max;
	}

	private boolean isMultipleOf(int value, int multiple) {
		return value % multiple == 0;
	}
	
}
