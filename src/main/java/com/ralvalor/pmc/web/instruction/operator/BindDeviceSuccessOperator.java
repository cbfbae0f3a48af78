/*
 * Registers a handler under CMD_DEVICE_REGISTER that inherits the parent's empty process.
 */
package com.ralvalor.pmc.web.instruction.operator;

import org.springframework.stereotype.Component;

@Component
public class BindDeviceSuccessOperator extends DeviceSimpleInstructionResultOperator {

    @Override
    protected String getType() {
        return "CMD_DEVICE_REGISTER";
    }

}
