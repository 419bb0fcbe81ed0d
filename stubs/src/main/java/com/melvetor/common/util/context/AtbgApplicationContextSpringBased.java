// Stand-in for the maker's common library (com.melvetor.common): the expert-system application context kept in a Spring context.
package com.melvetor.common.util.context;

import org.springframework.context.ApplicationContext;

public class AtbgApplicationContextSpringBased implements AtbgApplicationContext {

    private final ApplicationContext springApplicationContext;

    public AtbgApplicationContextSpringBased(ApplicationContext springApplicationContext) {
        this.springApplicationContext = springApplicationContext;
    }

    public Object getBS(String name) {
        return springApplicationContext.getBean(name);
    }

    public ApplicationContext getSpringApplicationContext() {
        return springApplicationContext;
    }
}
