package de.braretix.onx;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ImportResource;

/**
 * Starts the server. Per-site beans come from the operator's optional XML context at
 * {@code juco.appContext}; its beans may override the program's own.
 */
@SpringBootApplication(scanBasePackages = { "de.braretix", "com.ellebex" })
@ImportResource("${juco.appContext:classpath*:appContext.xml}")
public class JucoServerApplication {

    public static void main(final String[] args) {
        SpringApplication.run(JucoServerApplication.class, args);
    }
}
