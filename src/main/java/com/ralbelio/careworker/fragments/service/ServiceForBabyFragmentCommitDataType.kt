/*
 * Jackson type token for parsing order-commit responses into VitoJsonTemplateBean.
 */
package com.ralbelio.careworker.fragments.service

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean

import org.codehaus.jackson.type.TypeReference

class ServiceForBabyFragmentCommitDataType : TypeReference<VitoJsonTemplateBean<*>>()
