/*
 * Spring component providing a Jackson ObjectMapper which, through the registered GuavaModule, can
 * read and write Guava types such as immutable collections.
 */
package de.braretix.onx.common.rest;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.guava.GuavaModule;

import org.springframework.stereotype.Component;

/**
 * The server's JSON mapper: Jackson with Guava's collections.
 */
@Component
public class JucoObjectMapper extends ObjectMapper {

    private static final long serialVersionUID = 1L;

    public JucoObjectMapper() {
        registerModule(new GuavaModule());
    }
}
