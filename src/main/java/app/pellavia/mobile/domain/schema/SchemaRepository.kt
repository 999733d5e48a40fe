package app.pellavia.mobile.domain.schema

interface SchemaRepository
