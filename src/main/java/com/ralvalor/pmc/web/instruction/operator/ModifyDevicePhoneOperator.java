/*
 * Registers a handler under CMD_MODIFY_ACCOUNT_PHONE whose results are ignored by the inherited
 * no-op process.
 */
package com.ralvalor.pmc.web.instruction.operator;

import org.springframework.stereotype.Component;

@Component
public class ModifyDevicePhoneOperator extends DeviceSimpleInstructionResultOperator {

    @Override
    protected String getType() {
        return "CMD_MODIFY_ACCOUNT_PHONE";
    }

}
