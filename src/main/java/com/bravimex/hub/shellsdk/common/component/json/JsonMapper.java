package com.bravimex.hub.shellsdk.common.component.json;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The JSON mapper of the shell (Jackson with its defaults).
 */
public class JsonMapper extends ObjectMapper {
}
