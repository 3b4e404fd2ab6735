/*
 * Builds one "rule add <type> <group>/<member>" command from a PacketRule and its values, sends it
 * in the session, logs it at debug level and returns the printout. getTypeText supplies the type
 * word, renaming some types on Pelretra8820i. getRuleParams supplies positional formats for the
 * rule type and model. Values are matched to formats by their index in ruleValues, so the list
 * order must follow the format order for that type.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.entity.PacketRule;
import br.com.pelretra.imn.model.entity.PacketRuleValue;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.PacketRuleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketRuleAddComposer {

  private static final String CMD_RULE_ADD = "rule add %s %d/%d";
  private final Logger log = LoggerFactory.getLogger(getClass());

  public String compose(Connection deviceConnection, PacketRule rule,
      List<PacketRuleValue> ruleValues) {
    try {
      OltModel model = deviceConnection.getCredentials().getModel();
      String type = this.getTypeText(rule.getType(), model);
      Integer groupId = rule.getPacketRuleGroup().getGroupId();
      Integer memberId = rule.getMember();

      // For a RATE_LIMIT_DISCARD rule in group 3, member 1 on Pelretra8820i, the builder starts as
      // "rule add ratelimit 3/1".
      StringBuilder cmdBuilder = new StringBuilder(
          String.format(CMD_RULE_ADD, type, groupId, memberId));

      List<String> params = getRuleParams(rule.getType(), model);

      int index = 0;
      int numParams = params.size();

      /*
       * Valores com nome ou valor vazio são ignorados, mas ainda contam para a posição do
       * formato de parâmetro correspondente.
       */
      for (PacketRuleValue ruleValue : ruleValues) {
        // getValue and getName must not be null, since isEmpty is called on both.
        if (!ruleValue.getValue().isEmpty() && !ruleValue.getName().isEmpty()) {
          String paramValue;

          // Values past the last format are appended raw. Types with no formats get an empty list,
          // so every one of their values goes out raw.
          if (numParams > 0 && index < numParams) {
            paramValue = String.format(params.get(index), ruleValue.getValue());
          } else {
            paramValue = ruleValue.getValue();
          }

          cmdBuilder.append(" ").append(paramValue);
        }

        // The index advances for skipped values too. On OLT8820G, RATE_LIMIT_DISCARD values 10,
        // empty and 20 append " rate 10 ebs 20", with no cbs.
        index++;
      }

      String printout = deviceConnection.sendSessionCmd(cmdBuilder.toString());

      log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection
          .getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname()
          + "] compose\n\n" + "command: " + "\n\n" + cmdBuilder.toString() + "\n\n" + "printout: "
          + "\n\n" + printout + "\n\n");

      return printout;
    } catch (DeviceCommunicationException e) {
      throw new ComposerException(e.getMessage(), e);
    }
  }

  /**
   * Returns the ordered keyword formats for one rule type and model. Any type without a case gets
   * a new empty list.
   */
  private List<String> getRuleParams(PacketRuleType type, OltModel model) {
    List<String> emptyList = new ArrayList<>();

    switch (type) {
      /* IMPORTANTE: Seguir a referência abaixo: Contagem com o formato específico %s, tumbem deve
       * ser levado em consideração. */
      case BRIDGE_STORM_DETECT:
        // Bare "%s" entries add the value with no keyword but still use up one position.
        return Arrays.asList("%s",
            "pps %s",
            "cs %s",
            "auto-enable-interval %s",
            "%s",
            "%s",
            "total-period %s");
      case COLOR_AWARE_RATE_LIMIT_DISCARD:
        return Arrays.asList("rate %s", "cbs %s", "ebs %s",
            "hi-priority %s", "low-priority %s", "peak %s", "ymark %s");
      case FILTER_FIRST_ENCAPSULATION_VLAN:
        return Arrays.asList("vlanid %s", "tpid %s");
      case PROMOTE_FIRST_ENCAPSULATION_VLAN:
        return Arrays.asList("vlanid %s", "tpid %s", "cos %s");
      case RATE_LIMIT_DISCARD:
        // This is the only model-dependent case: OLT8820G uses rate, cbs, ebs, peak and ymark,
        // while other models use cir, pir, cbs, ebs and a bare fifth value.
        return OltModel.OLT8820G.equals(model)
            ? Arrays.asList("rate %s", "cbs %s", "ebs %s", "peak %s", "ymark %s")
            : Arrays.asList("cir %s", "pir %s", "cbs %s", "ebs %s", "%s");
      default:
        return emptyList;
    }
  }

  /**
   * Recuperar texto da regra como parâmetro necessário para a correta execução do comando de Adição.
   * */
  private String getTypeText(PacketRuleType type, OltModel model) {
    String typeText = type.getText();
    // Only three types are renamed; every other type, and every type on other models, keeps
    // getText().
    if (OltModel.Pelretra8820i.equals(model)) {
      /*
       * This model uses different names for some rule types.
       **/
      switch (type) {
        case RATE_LIMIT_DISCARD:
          typeText = "ratelimit";
          break;
        case ACCESS_LIST:
          typeText = "access-list";
          break;
        case STORM_CONTROL:
          typeText = "storm-control";
          break;
        default:
          break;
      }
    }
    return typeText;
  }
}
