package com.bravimex.pay.center.Utils.json;

/**
 * The pay center's JSON mapper: the shell's (Jackson).
 */
public class JsonMapper extends com.bravimex.hub.shellsdk.common.component.json.JsonMapper {
}
