/*
 * Holds a bridge interface's multicastControlList, maxMulticastStreams, iPacketRuleGroup,
 * ePacketRuleGroup, maxUnicast and CoS settings as nullable integers, set and read through paired
 * accessors with no validation or defaults.
 */
package br.com.pelretra.imn.model.entity.dc;

public class BridgeInterfaceRecord {

  private Integer multicastControlList;
  private Integer maxMulticastStreams;
  private Integer iPacketRuleGroup;
  private Integer ePacketRuleGroup;
  private Integer maxUnicast;
  private Integer cos;
  /**
   * Accessors and toString both use this spelling, outosall.
   */
  private Integer outosall;
  private Integer scos;
  /**
   * Reached only through getSoutcosall and setSoutcosall, so bean tools such as Jackson see the
   * property as soutcosall while toString prints it as osutcosall.
   */
  private Integer osutcosall;

  public Integer getMulticastControlList() {
    return multicastControlList;
  }

  public void setMulticastControlList(final Integer multicastControlList) {
    this.multicastControlList = multicastControlList;
  }

  public Integer getMaxMulticastStreams() {
    return maxMulticastStreams;
  }

  public void setMaxMulticastStreams(final Integer maxMulticastStreams) {
    this.maxMulticastStreams = maxMulticastStreams;
  }

  public Integer getiPacketRuleGroup() {
    return iPacketRuleGroup;
  }

  public void setiPacketRuleGroup(final Integer iPacketRuleGroup) {
    this.iPacketRuleGroup = iPacketRuleGroup;
  }

  public Integer getePacketRuleGroup() {
    return ePacketRuleGroup;
  }

  public void setePacketRuleGroup(final Integer ePacketRuleGroup) {
    this.ePacketRuleGroup = ePacketRuleGroup;
  }

  public Integer getMaxUnicast() {
    return maxUnicast;
  }

  public void setMaxUnicast(final Integer maxUnicast) {
    this.maxUnicast = maxUnicast;
  }

  public Integer getCos() {
    return cos;
  }

  public void setCos(final Integer cos) {
    this.cos = cos;
  }

  public Integer getOutosall() {
    return outosall;
  }

  public void setOutosall(final Integer outosall) {
    this.outosall = outosall;
  }

  public Integer getScos() {
    return scos;
  }

  public void setScos(final Integer scos) {
    this.scos = scos;
  }

  /**
   * Reads osutcosall; the accessor name, not the field name, sets the bean property name.
   */
  public Integer getSoutcosall() {
    return osutcosall;
  }

  public void setSoutcosall(final Integer osutcosall) {
    this.osutcosall = osutcosall;
  }

  @Override
  public String toString() {
    // Prints each field under its declared field name, so the last entry appears as osutcosall.
    return "BridgeInterfaceRecord [multicastControlList=" + multicastControlList
        + ", maxMulticastStreams=" + maxMulticastStreams
        + ", iPacketRuleGroup=" + iPacketRuleGroup
        + ", ePacketRuleGroup=" + ePacketRuleGroup
        + ", maxUnicast=" + maxUnicast
        + ", cos=" + cos
        + ", outosall=" + outosall
        + ", scos=" + scos
        + ", osutcosall=" + osutcosall
        + "]";
  }

}
