package de.braretix.onx.server.business.impl;

import com.google.common.collect.ImmutableList;

import de.braretix.onx.server.business.JucoServerVersionService;
import de.braretix.onx.server.business.JucoServerVersionUpdateProcessor;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 * Starts the version check once the program has started. The processors are registered first, so
 * a new version lists every process that applies to it.
 */
@Component
class JucoServerVersionUpdateStarter implements ApplicationRunner {

    private final JucoServerVersionService _jucoServerVersionService;
    private final ImmutableList<JucoServerVersionUpdateProcessor> _processors;

    @Autowired
    JucoServerVersionUpdateStarter(final JucoServerVersionService jucoServerVersionService,
            final List<JucoServerVersionUpdateProcessor> processors) {
        _jucoServerVersionService = jucoServerVersionService;
        _processors = ImmutableList.copyOf(processors);
    }

    @Override
    public void run(final ApplicationArguments args) {
        _processors.forEach(_jucoServerVersionService::register);
        _jucoServerVersionService.checkJucoVersionUpdate();
    }
}
