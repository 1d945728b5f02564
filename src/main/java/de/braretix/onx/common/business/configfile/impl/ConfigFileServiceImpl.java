/*
 * Keeps the current parsed config and replaces it as a whole. At startup it parses the configured
 * resources and then asks the file watch service to report changes to them, and each config file
 * change event parses all of them again; loadConfigFile instead loads a single file given by path.
 * The result is published in one volatile write, so a failed parse leaves the previous config in
 * place and readers see either the old or the new one. getConfigFile needs a load to have
 * succeeded first.
 */
package de.braretix.onx.common.business.configfile.impl;

import com.google.common.eventbus.Subscribe;

import de.braretix.onx.common.business.FileWatchService;
import de.braretix.onx.common.business.configfile.ConfFile;
import de.braretix.onx.common.business.configfile.ConfigFileTestService;
import de.braretix.onx.common.business.configfile.LoadConfigFileException;
import de.braretix.onx.common.business.configfile.parser.ConfFileParser;
import de.braretix.onx.common.business.configfile.parser.ConfFileSource;
import de.braretix.onx.common.business.events.ServerEventHandler;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.stereotype.Service;

/**
 * Loads the JuCo config files, by default conf.json on the class path, when the program starts,
 * and again when one of them changes.
 */
@Service("configFileService")
public class ConfigFileServiceImpl implements ConfigFileTestService, ServerEventHandler, InitializingBean {

    private static final Logger LOG = LoggerFactory.getLogger(ConfigFileServiceImpl.class);

    /**
     * Resource locations from juco.configFiles, which Spring splits at commas; blanks around the
     * commas are why each entry is trimmed before it is resolved.
     */
    private final String[] _configFiles;
    private final ResourceLoader _resourceLoader;
    private final FileWatchService _fileWatchService;
    /**
     * Null until the first successful load; written only by loadConfigFiles.
     */
    private volatile @Nullable ConfFile _configFile;

    @Autowired
    public ConfigFileServiceImpl(@Value("${juco.configFiles:classpath:conf.json}") final String[] configFiles,
            final ResourceLoader resourceLoader, final FileWatchService fileWatchService) {
        _configFiles = configFiles;
        _resourceLoader = resourceLoader;
        _fileWatchService = fileWatchService;
    }

    /**
     * Loading comes first, so an unreadable or invalid file stops the startup before any watch is
     * registered; getURL then needs each location to resolve to a URL.
     */
    @Override
    public void afterPropertiesSet() throws IOException {
        loadJuCoConfigFiles();
        final List<URL> urls = new ArrayList<>();
        for (final String configFile : _configFiles) {
            urls.add(_resourceLoader.getResource(configFile.trim()).getURL());
        }
        _fileWatchService.registerWatchesFiles(urls, FileWatchService.FileChangeEvent.CONFIG_FILE_CHANGED);
    }

    /**
     * A changed file that cannot be loaded is logged with its position; the files loaded before stay in force.
     */
    @Subscribe
    public void onConfigFileChanged(final FileWatchService.FileChangeEvent event) {
        // Other kinds of file change events arriving here are ignored.
        if (FileWatchService.FileChangeEvent.CONFIG_FILE_CHANGED.equals(event)) {
            try {
                loadJuCoConfigFiles();
            } catch (final LoadConfigFileException e) {
                LOG.error("The changed config files are not loaded, the previous ones stay in force", e);
            }
        }
    }

    @Override
    public void loadJuCoConfigFiles() throws LoadConfigFileException {
        final ConfFileSource[] sources = new ConfFileSource[_configFiles.length];
        for (int i = 0; i < sources.length; i++) {
            // The resource's file name becomes the name in error positions, e.g. conf.json for
            // classpath:conf.json.
            final Resource resource = _resourceLoader.getResource(_configFiles[i].trim());
            try {
                sources[i] = new ConfFileSource(resource.getFilename(), resource.getInputStream());
            } catch (final IOException e) {
                throw new LoadConfigFileException("Cannot read config file " + _configFiles[i], e);
            }
        }
        loadConfigFiles(sources);
    }

    @Override
    public void loadConfigFile(final String fileName) throws LoadConfigFileException {
        try {
            // Only the last path segment names the source, so positions show conf.json for a file
            // at /etc/juco/conf.json.
            loadConfigFiles(new ConfFileSource(Paths.get(fileName).getFileName().toString(), Files.newInputStream(Paths.get(fileName))));
        } catch (final IOException e) {
            throw new LoadConfigFileException("Cannot read config file " + fileName, e);
        }
    }

    @Override
    public void loadConfigFiles(final ConfFileSource... sources) {
        // If the parser throws, the assignment never happens and the field keeps the previous
        // config.
        _configFile = ConfFileParser.parse(sources);
        LOG.info("Loaded {} config file(s)", sources.length);
    }

    @Override
    public ConfFile getConfigFile() {
        // The volatile field is read once, so the null check and the return see the same instance
        // even while a reload runs.
        final ConfFile configFile = _configFile;
        if (configFile == null) {
            throw new IllegalStateException("The config files are not loaded");
        }
        return configFile;
    }
}
